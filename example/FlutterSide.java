/*
 * Runs the real app in one Robolectric test and acts as the Dart end of its channels from a
 * terminal. Handlers for native callbacks and duAuth events are installed first, then each input
 * line is split into channel, method and JSON argument and sent through a new MethodChannel. The
 * main looper is drained after each line so the reply prints before the next line is read.
 */
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zyyljy.whcc.MainActivity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's start, with this class in the Flutter side's part. Robolectric builds the real
 * AixiApplication and MainActivity; each line "METHOD [json-argument]" from standard input is a call
 * on com.aixi.app/native ("platform METHOD [json-argument]" one on flutter/platform), and what comes
 * back is printed.
 */
public class FlutterSide {
    public static void main(String[] args) {
        // Exit status is 0 only when the test passes; any exception thrown out of run gives 1.
        System.exit(JUnitCore.runClasses(App.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class App {
        @Test
        public void run() throws Exception {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Handlers set on this messenger receive what the app sends toward Dart, and its send
            // reaches the app's own handlers.
            BinaryMessenger dart = activity.getFlutterEngine().getDartSide();
            new MethodChannel(dart, "com.aixi.app/native").setMethodCallHandler((call, result) -> {
                System.out.println("callback " + call.method + ": " + call.arguments);
                result.success(null);
            });
            dart.setMessageHandler("com.aixi.duAuth/event", (message, reply) -> {
                List<?> envelope = (List<?>) message;
                // A one-element envelope carries an event; otherwise its first two elements print
                // as error code and message.
                System.out.println(envelope.size() == 1 ? "event: " + envelope.get(0) : "event error: " + envelope.get(0) + " " + envelope.get(1));
            });
            // Subscribing before any input is read means events raised by the first commands are
            // printed; the reply to listen is dropped.
            dart.send("com.aixi.duAuth/event", new MethodCall("listen", null), null);

            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                // The limit of 2 keeps a JSON argument with spaces whole: "platform
                // Clipboard.setData {"text": "a b"}" splits into platform and the rest, and the
                // rest splits again into Clipboard.setData and {"text": "a b"}.
                String[] words = line.trim().split("\\s+", 2);
                if (words[0].isEmpty()) {
                    continue;
                }
                String channel = "com.aixi.app/native";
                // A lone platform with nothing after it is sent as a method named platform on the
                // native channel.
                if (words[0].equals("platform") && words.length > 1) {
                    channel = "flutter/platform";
                    words = words[1].split("\\s+", 2);
                }
                String method = words[0];
                // Any JSON value is accepted; text that does not parse throws, which ends the run.
                Object argument = words.length > 1 ? toJava(new JSONTokener(words[1]).nextValue()) : null;
                new MethodChannel(dart, channel).invokeMethod(method, argument, new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        System.out.println("reply " + method + ": " + result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        System.out.println("error " + method + ": " + errorCode + " " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        System.out.println("notImplemented " + method);
                    }
                });
                // Replies and callbacks are posted to the main looper, and idling it runs them, so
                // each line's output appears before the next line is read.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        /** JSON objects become maps and arrays lists, as Flutter's codec hands them over. */
        private static Object toJava(Object json) throws Exception {
            if (json instanceof JSONObject) {
                Map<String, Object> map = new HashMap<>();
                for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, toJava(((JSONObject) json).get(key)));
                }
                return map;
            }
            if (json instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) json).length(); i++) {
                    list.add(toJava(((JSONArray) json).get(i)));
                }
                return list;
            }
            // JSON null becomes Java null, so {"a":[1,null]} arrives as a map holding a list of 1
            // and null.
            return json == JSONObject.NULL ? null : json;
        }
    }
}
