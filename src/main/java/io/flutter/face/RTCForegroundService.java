package io.flutter.face;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.bridge.NotificationHelper;

/**
 * Keeps the app in the foreground during an RTC call. The notification's text is the starting
 * intent's "rtc_content"; stopService ends the service and its notification.
 */
public class RTCForegroundService extends Service {
    private static final int NOTIFICATION_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String content = intent == null ? null : intent.getStringExtra("rtc_content");
        Notification notification = NotificationHelper.INSTANCE.buildNotification(
                this, "rtc_foreground", "RTC", "", content == null ? "" : content);
        startForeground(NOTIFICATION_ID, notification);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
