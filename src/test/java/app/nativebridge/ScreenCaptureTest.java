/*
 * Tests screenshot and screen-recording detection on both paths, chosen by SDK level. At API 34
 * and above, the test pulls the Activity.ScreenCaptureCallback out of the plugin by reflection and
 * fires it. Below that, it creates the ScreenCaptureDir folders, writes files into them and polls
 * bridge.callbacks until the watcher's call arrives. Tests that lower SDK_INT depend on the @After
 * hook to put it back before the next test.
 */
package app.nativebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.webkit.MimeTypeMap;

import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {
    /**
     * Read when JUnit creates the test instance, before the test body changes it.
     */
    private final int sdk = Build.VERSION.SDK_INT;

    /** The tests below API 34 set SDK_INT themselves; it goes back after each test. */
    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private static NativeBridgePlugin plugin(Bridge bridge) {
        // The plugin is the first entry in the engine's plugin list, read by reflection.
        List<?> plugins = ReflectionHelpers.getField(bridge.activity.getFlutterEngine().getPlugins(), "list");
        return (NativeBridgePlugin) plugins.get(0);
    }

    @Test
    public void fromApi34TheSystemCallbackReportsScreenshots() {
        Bridge bridge = new Bridge();
        bridge.call("watchScreenRecordStatus", null);
        Object callback = ReflectionHelpers.getField(plugin(bridge), "screenCaptureCallback");
        ((android.app.Activity.ScreenCaptureCallback) callback).onScreenCaptured();
        Bridge.idle();
        assertEquals("screenshot", bridge.callbacks.get(0).method);
        // On this path the argument is a digits-only string, not a file path.
        assertTrue(((String) bridge.callbacks.get(0).arguments).matches("\\d+"));

        bridge.call("disposeScreenRecord", null);
        // After dispose, the callback field is back to null.
        assertNull(ReflectionHelpers.getField(plugin(bridge), "screenCaptureCallback"));
    }

    @Test
    public void belowApi34FolderWatchesReportScreenshotsAndRecordings() throws Exception {
        // TIRAMISU is API 33, below 34, so the folder-watch path runs.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.TIRAMISU);
        Bridge bridge = new Bridge();
        // Robolectric's MimeTypeMap has no mappings of its own, so png and mp4 are mapped here.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        // Every watched folder is created before watchScreenRecordStatus is called.
        for (NativeBridgePlugin.ScreenCaptureDir dir : NativeBridgePlugin.ScreenCaptureDir.values()) {
            new File(dir.getPath()).mkdirs();
        }
        bridge.call("watchScreenRecordStatus", null);

        File shot = new File(NativeBridgePlugin.ScreenCaptureDir.PICTURES.getPath(), "shot.png");
        Files.write(shot.toPath(), new byte[]{1});
        // A png in PICTURES is reported as screenshot with the file's path.
        assertEquals(shot.getPath(), await(bridge, "screenshot").arguments);

        File video = new File(NativeBridgePlugin.ScreenCaptureDir.DCIMSAMSUNG.getPath(), "rec.mp4");
        Files.write(video.toPath(), new byte[1000]);
        // An mp4 in the DCIMSAMSUNG folder is reported as screenrecord true.
        assertEquals(true, await(bridge, "screenrecord").arguments);
        // The recording keeps growing for a while (the file watch starts just after the folder's event).
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            Files.write(video.toPath(), new byte[1000], StandardOpenOption.APPEND);
        }
        Bridge.idle();
        // Older calls are cleared so that await finds the later screenrecord false, not the
        // earlier true.
        bridge.callbacks.clear();
        assertEquals(false, await(bridge, "screenrecord").arguments);

        bridge.call("disposeScreenRecord", null);
        // Dispose empties the fileObservers map.
        assertTrue(((java.util.Map<?, ?>) ReflectionHelpers.getField(plugin(bridge), "fileObservers")).isEmpty());
    }

    @Test
    public void belowApi29DisposeStopsEveryFolderWatch() throws Exception {
        // P is API 28, below 29.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        Bridge bridge = new Bridge();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        File dir = new File(NativeBridgePlugin.ScreenCaptureDir.DCIM.getPath());
        dir.mkdirs();
        bridge.call("watchScreenRecordStatus", null);
        Files.write(new File(dir, "shot.png").toPath(), new byte[]{1});
        await(bridge, "screenshot");

        bridge.call("disposeScreenRecord", null);
        bridge.callbacks.clear();
        Files.write(new File(dir, "shot2.png").toPath(), new byte[]{1});
        // A file written after dispose, a one-second wait, then a looper drain; an empty callbacks
        // list shows that no watch is still running.
        Thread.sleep(1000);
        Bridge.idle();
        assertTrue(bridge.callbacks.isEmpty());
    }

    /** File events arrive on a watcher thread and reach Flutter through the main looper. */
    private static MethodCall await(Bridge bridge, String method) throws InterruptedException {
        // Up to 100 passes of 50 ms each, about five seconds, before failing.
        for (int i = 0; i < 100; i++) {
            // Each pass drains the looper so that posted calls land in bridge.callbacks.
            Bridge.idle();
            for (MethodCall call : bridge.callbacks) {
                if (call.method.equals(method)) {
                    return call;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + method);
    }
}
