/*
 * Starts the app through Bridge and checks what its start wires up: the application's companion
 * fields, a native channel answer, the crash capture, the file log and the network callback.
 * Destroying the activity stops file logging and unregisters the callback. A second test checks
 * that clipboard writes reach the system while reads come back empty.
 */
package app.nativebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.ConnectivityManager;

import app.bridge.FileLogger;
import com.zyyljy.whcc.AixiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startAttachesThePluginAndDestroyDetachesIt() throws Exception {
        Bridge bridge = new Bridge();
        assertSame(app, AixiApplication.instance);
        assertSame(app, AixiApplication.Companion.getContext());
        assertEquals("Android 15", bridge.call("getPlatformVersion", null));
        // LOGCAT_CRASH_BUFFER names a two-line file, which the crash capture started in
        // AixiApplication.onCreate must copy line for line into crash_native.txt.
        List<String> buffer = Files.readAllLines(Paths.get(System.getenv("LOGCAT_CRASH_BUFFER")));
        assertEquals(2, buffer.size());
        assertEquals(buffer, Files.readAllLines(Bridge.awaitCrashCapture(app).toPath()));

        // Starting the app creates exactly one file under the cache's blur_logs directory.
        File[] logs = new File(app.getCacheDir(), "blur_logs").listFiles();
        assertEquals(1, logs.length);
        FileLogger.logError("Test", "while attached");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        bridge.call("networkMonitor", null);
        // networkMonitor registers exactly one connectivity callback, which destroy later removes.
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());

        bridge.controller.destroy();
        FileLogger.logError("Test", "after detach");
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        // The line logged while attached reaches the file with the "E/Test: " prefix, while the
        // one logged after destroy is absent.
        assertTrue(log, log.contains("E/Test: while attached"));
        assertFalse(log.contains("after detach"));
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void clipboardReadsAnswerEmptyWhileOtherPlatformCallsGoThrough() {
        Bridge bridge = new Bridge();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "before"));

        assertEquals(null, bridge.call("flutter/platform", "Clipboard.setData", Collections.singletonMap("text", "secret")));
        assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The clipboard still holds "secret", yet getData answers with empty text.
        assertEquals(Collections.singletonMap("text", ""), bridge.call("flutter/platform", "Clipboard.getData", null));
    }
}
