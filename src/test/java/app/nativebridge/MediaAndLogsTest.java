/*
 * Tests the video-frame blur hook, the two log-directory methods, crash-log sharing and the CLS
 * log writer. After starInVideoBeauty, the frame test reads the video-frame listener from the
 * shared TRTCCloud by reflection and calls it directly. It plays the GL order by hand: context
 * created, then frames, then context destroyed. Each selfRTCYellowState call changes how the next
 * frame is handled, and the output texture id shows which path ran.
 */
package app.nativebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MediaAndLogsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a selfRTCYellowState argument map; only state and black vary, while count, radius and
     * sigma stay fixed.
     */
    private static Map<String, Object> blur(boolean state, boolean black) {
        return Map.of("state", state, "count", 0, "radius", 4, "sigma", 2.0, "black", black);
    }

    @Test
    public void videoFramesPassBlurOrBlackOutAndSnapshotsAreSaved() {
        Bridge bridge = new Bridge();
        assertEquals(Bridge.NO_REPLY, bridge.call("starInVideoBeauty", null));
        TRTCCloudListener.TRTCVideoFrameListener listener = ReflectionHelpers.getField(TRTCCloud.sharedInstance(app), "videoFrameListener");
        TRTCCloudDef.TRTCVideoFrame in = new TRTCCloudDef.TRTCVideoFrame();
        TRTCCloudDef.TRTCVideoFrame out = new TRTCCloudDef.TRTCVideoFrame();
        in.width = 64;
        in.height = 32;
        // Input texture 7 lets the test tell a pass-through frame (output 7) from a processed one.
        in.texture.textureId = 7;
        // The context is created before any frame, as the GL thread would do.
        listener.onGLContextCreated();
        // With no blur state set, the listener returns 0 and passes the input texture through.
        assertEquals(0, listener.onProcessVideoFrame(in, out));
        assertEquals(7, out.texture.textureId);

        // Black-out and blur each produce a texture that differs from the input and from each
        // other.
        bridge.call("selfRTCYellowState", blur(true, true));
        listener.onProcessVideoFrame(in, out);
        int blackedOut = out.texture.textureId;
        bridge.call("selfRTCYellowState", blur(true, false));
        listener.onProcessVideoFrame(in, out);
        int blurred = out.texture.textureId;
        assertNotEquals(7, blackedOut);
        assertNotEquals(7, blurred);
        assertNotEquals(blackedOut, blurred);
        // state false restores pass-through even though black is true.
        bridge.call("selfRTCYellowState", blur(false, true));
        listener.onProcessVideoFrame(in, out);
        assertEquals(7, out.texture.textureId);
        listener.onGLContextDestory();
        // A map with only state is rejected with an error string.
        assertTrue(((String) bridge.call("selfRTCYellowState", Map.of("state", true))).startsWith("error"));

        File snapshot = new File(app.getFilesDir(), "rtcscreenshot.png");
        // The reply is the absolute path of a non-empty PNG written into the files dir.
        assertEquals(snapshot.getAbsolutePath(), bridge.call("captureRTCVideoFrame", null));
        assertTrue(snapshot.length() > 0);
    }

    @Test
    public void imsdkLogsOfTodayAndYesterdayAreCopied() throws Exception {
        Bridge bridge = new Bridge();
        // With no log folder present the reply is an empty list.
        assertEquals(Collections.emptyList(), bridge.call("getAndroidTimLogs", null));
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.zyyljy.whcc/files/log/tencent/imsdk");
        dir.mkdirs();
        // The loop steps the day back once per pass, so the names use today's date, then
        // yesterday's, then the day before's.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar day = Calendar.getInstance();
        Set<String> expected = new HashSet<>();
        // Pass 0 writes an upper-case name for today, pass 1 a lower-case one for yesterday, pass
        // 2 a lower-case one for two days ago. Only the first two are expected, so the prefix's
        // case does not matter and older days are skipped.
        for (String name : new String[]{"IMSDK_C_%s.xlog", "imsdk_c_%s.xlog", "imsdk_c_%s.xlog"}) {
            File log = new File(dir, String.format(name, format.format(day.getTime())));
            Files.write(log.toPath(), log.getName().getBytes());
            // expected reaches size 2 after the second pass, so the third file is left out.
            if (expected.size() < 2) {
                expected.add(new File(app.getFilesDir(), "logs/" + log.getName()).getAbsolutePath());
            }
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        // A file that does not match the log pattern must not be copied.
        Files.write(new File(dir, "other.txt").toPath(), new byte[1]);

        List<?> copies = (List<?>) bridge.call("getAndroidTimLogs", null);
        assertEquals(expected, new HashSet<>(copies));
        File copy = new File((String) copies.get(0));
        // Each log holds its own name as content, so this checks that the copy came from the
        // matching source.
        assertEquals(copy.getName(), new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void blurLogDirAndCrashLogExport() throws Exception {
        Bridge bridge = new Bridge();
        // The blur log folder is blur_logs under the cache dir.
        assertEquals(new File(app.getCacheDir(), "blur_logs").getAbsolutePath(), bridge.call("getBlurLogDir", null));

        // The returned file is the crash log the export shares; deleting it afterwards drives the
        // no-log path.
        File crash = Bridge.awaitCrashCapture(app);
        bridge.call("exportCrashLog", null);
        Intent chooser = shadowOf(bridge.activity).getNextStartedActivity();
        // The chooser wraps the share intent in EXTRA_INTENT, and that intent's stream is a
        // content URI on the app's file provider rather than a file path.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zyyljy.whcc.fileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/crash_native.txt"));
        assertTrue(crash.delete());
        bridge.call("exportCrashLog", null);
        // With the crash log gone, a toast replaces the share.
        assertEquals("没有找到崩溃日志", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clsLogsAreWrittenOnceAClientExists() throws Exception {
        Bridge bridge = new Bridge();
        // Entries at the same index of logs, level and module form one record, so two entries make
        // two lines.
        String upload = "{\"newClient\":%s,\"logs\":[\"joined\",\"left\"],\"level\":[\"info\",\"warn\"],"
                + "\"module\":[\"room\",\"room\"],\"uid\":\"u1\"}";
        File topic = new File(app.getFilesDir(), "YOUR_CLS_TOPIC_ID.log");
        // An upload with newClient false writes nothing; the same upload with true creates the
        // topic file.
        bridge.call("writeClsLog", String.format(upload, false));
        assertFalse(topic.exists());
        bridge.call("writeClsLog", String.format(upload, true));
        List<String> lines = Files.readAllLines(topic.toPath());
        assertEquals(2, lines.size());
        // Each line is a JSON object; the second holds the second message, its level and the
        // shared uid.
        JSONObject second = new JSONObject(lines.get(1));
        assertEquals("left", second.getString("message"));
        assertEquals("warn", second.getString("level"));
        assertEquals("u1", second.getString("uid"));
    }
}
