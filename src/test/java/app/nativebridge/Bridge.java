package app.nativebridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zyyljy.whcc.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity as the app does and plays the Flutter side of its channels. */
final class Bridge {
    static final String NO_REPLY = "(no reply)";
    static final String NOT_IMPLEMENTED = "(notImplemented)";

    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final MainActivity activity = controller.get();
    /** What the plugin calls back on com.aixi.app/native, and the events on com.aixi.duAuth/event ("error CODE MESSAGE" for an error). */
    final List<MethodCall> callbacks = new ArrayList<>();
    final List<Object> events = new ArrayList<>();
    private final BinaryMessenger dart = activity.getFlutterEngine().getDartSide();

    Bridge() {
        new MethodChannel(dart, "com.aixi.app/native").setMethodCallHandler((call, result) -> callbacks.add(call));
        dart.setMessageHandler("com.aixi.duAuth/event", (message, reply) -> {
            List<?> envelope = (List<?>) message;
            events.add(envelope.size() == 1 ? envelope.get(0) : "error " + envelope.get(0) + " " + envelope.get(1));
        });
        dart.send("com.aixi.duAuth/event", new MethodCall("listen", null), null);
    }

    Object call(String method, Object arguments) {
        return call("com.aixi.app/native", method, arguments);
    }

    /** The reply once the main looper is idle: its value, "error CODE", NO_REPLY or NOT_IMPLEMENTED. */
    Object call(String channel, String method, Object arguments) {
        Object[] reply = {NO_REPLY};
        new MethodChannel(dart, channel).invokeMethod(method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorCode;
            }

            @Override
            public void notImplemented() {
                reply[0] = NOT_IMPLEMENTED;
            }
        });
        idle();
        return reply[0];
    }

    /** Waits until the capture that the app's start runs has written the crash buffer to crash_native.txt. */
    static File awaitCrashCapture(Context context) throws Exception {
        File crash = new File(context.getExternalFilesDir(null), "crash_native.txt");
        List<String> buffer = Files.readAllLines(Paths.get(System.getenv("LOGCAT_CRASH_BUFFER")));
        for (int i = 0; i < 200 && !(crash.exists() && Files.readAllLines(crash.toPath()).equals(buffer)); i++) {
            Thread.sleep(50);
        }
        return crash;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
