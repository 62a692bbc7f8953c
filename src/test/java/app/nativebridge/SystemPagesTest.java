/*
 * Checks the methods that open system pages, start and stop the foreground service, post
 * notifications and show the call-invite overlay. Results are read back from Robolectric's shadows
 * of the application, activity, NotificationManager and WindowManager. Each getNextStartedActivity
 * takes the oldest intent from the queue, so every read pairs with the bridge call just before it.
 * Notifications are looked up by their notifyId, and overlays are found by window type among all
 * views the window manager holds.
 */
package app.nativebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zyyljy.whcc.MainActivity;

import io.flutter.face.RTCForegroundService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SystemPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAndStorePages() {
        Bridge bridge = new Bridge();
        bridge.call("toAndroidAppSettings", null);
        // App-details settings target the app's own package through a package: URI.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.zyyljy.whcc", intent.getDataString());
        bridge.call("openAndroidGpsSettings", null);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        bridge.call("toNotificationSettings", null);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        // Notification settings name the package in EXTRA_APP_PACKAGE, not in the data.
        assertEquals("com.zyyljy.whcc", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        bridge.call("requestAndroidOverlayPermission", null);
        // The overlay request goes through startActivityForResult on the activity, with request
        // code 0xFF01.
        assertEquals(0xFF01, shadowOf(bridge.activity).getNextStartedActivityForResult().requestCode);
        assertEquals(false, bridge.call("checkAndroidOverlayPermission", null));
        // Only the shadow setting changes, and the overlay check follows it.
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(true, bridge.call("checkAndroidOverlayPermission", null));

        // With activity checking on and no store registered, viewAppStore shows a toast instead of
        // starting anything.
        shadowOf(app).checkActivities(true);
        bridge.call("viewAppStore", null);
        assertEquals("未安装应用市场", ShadowToast.getTextOfLatestToast());
        // A handler for this market details URI lets the second viewAppStore call start it.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zyyljy.whcc"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new android.content.pm.ActivityInfo();
        storeApp.activityInfo.packageName = "store.app";
        storeApp.activityInfo.name = "store.app.Details";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        bridge.call("viewAppStore", null);
        assertEquals(store.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void rtcForegroundServiceShowsTheContent() {
        Bridge bridge = new Bridge();
        bridge.call("startRTCForeground", "通话进行中");
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric records started services without running them, so the service is built by
        // hand from the recorded intent.
        RTCForegroundService service = Robolectric.buildService(RTCForegroundService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The call's string becomes the notification text, while the title stays fixed.
        assertEquals("通话进行中", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Aixi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        bridge.call("stopRTCForeground", null);
        // Stopping names the service by its class.
        assertEquals(RTCForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void displayNotificationNeedsEveryField() {
        Bridge bridge = new Bridge();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // A mutable map, so that fields can be changed and removed between calls.
        Map<String, Object> arguments = new HashMap<>(Map.of("title", "新消息", "content", "你好", "channelId", "msg",
                "channelName", "消息", "extra", "42", "notifyId", 7));
        bridge.call("displayNotification", arguments);
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("新消息", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A new id and extra on the second post; each notification keeps its own PendingIntent, so
        // id 7 still carries 42 and id 9 carries 43 under MsgUserId.
        arguments.putAll(Map.of("extra", "43", "notifyId", 9));
        bridge.call("displayNotification", arguments);
        assertEquals(42, shadowOf(notification.contentIntent).getSavedIntent().getIntExtra("MsgUserId", 0));
        assertEquals(43, shadowOf(shadowOf(manager).getNotification(9).contentIntent).getSavedIntent().getIntExtra("MsgUserId", 0));

        // Without channelName nothing is posted: id 8 is absent and the count stays at 2.
        arguments.remove("channelName");
        arguments.put("notifyId", 8);
        bridge.call("displayNotification", arguments);
        assertNull(shadowOf(manager).getNotification(8));
        assertEquals(2, shadowOf(manager).size());
    }

    /**
     * Only TYPE_APPLICATION_OVERLAY windows count, so other windows in the same manager are
     * ignored.
     */
    private List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        return windowManager.getViews().stream().filter(view -> ((WindowManager.LayoutParams) view.getLayoutParams()).type
                == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY).collect(Collectors.toList());
    }

    @Test
    public void callInviteOverlayShowsReplacesOpensAndDismisses() {
        Bridge bridge = new Bridge();
        // A second show replaces the first, leaving one overlay with the later title and content.
        bridge.call("showNotifyOverlay", "{\"title\":\"视频邀请\",\"content\":\"小明邀请你通话\"}");
        bridge.call("showNotifyOverlay", "{\"title\":\"语音邀请\",\"content\":\"小红邀请你通话\"}");
        List<View> views = overlays();
        assertEquals(1, views.size());
        ViewGroup overlay = (ViewGroup) views.get(0);
        // Child 0 holds the title and child 1 the content.
        assertEquals("语音邀请", ((TextView) overlay.getChildAt(0)).getText().toString());
        assertEquals("小红邀请你通话", ((TextView) overlay.getChildAt(1)).getText().toString());

        // Tapping the overlay starts MainActivity.
        overlay.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Dismissing twice is accepted and leaves no overlay.
        bridge.call("dismissNotifyOverlay", null);
        bridge.call("dismissNotifyOverlay", null);
        assertTrue(overlays().isEmpty());
    }
}
