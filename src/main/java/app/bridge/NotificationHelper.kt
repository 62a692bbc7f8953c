/*
 * Builds and posts high-importance notifications whose tap opens MainActivity. On API 26 and
 * above, both methods create the channel first, because a notification posted to a missing channel
 * is not shown. buildNotification only returns a notification, using the app name as title and a
 * fixed request code of 0. showNotification posts with the caller's id, or a random one, and uses
 * that id as the request code too.
 */
package app.bridge

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.umeng.umzid.R
import com.zyyljy.whcc.MainActivity
import kotlin.random.Random

/**
 * 通知工具类
 * 负责构建和显示系统通知，兼容Android 8.0+通知渠道
 */
internal object NotificationHelper {


    /**
     * 构建通知对象（支持Android 8.0+渠道和声音提醒）
     * @param context 应用上下文
     * @param channelId 通知渠道ID
     * @param channelName 通知渠道名称
     * @param title 通知标题（未直接使用，改用string资源）
     * @param message 通知内容文本
     * @return 构建好的Notification对象
     */
    fun buildNotification(
        context: Context,
        channelId: String,
        channelName: String,
        title: String,
        message: String
    ): Notification {
        // 获取系统通知管理器
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Android 8.0+（API 26+）必须创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 渠道重要级别：IMPORTANCE_HIGH（高重要度，会弹出通知）
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }

        // 通知点击后跳转的意图（跳转到MainActivity）
        val notificationIntent = Intent(context, MainActivity::class.java)
        // 额外标记：标识这是RTC（实时通信）相关的通知点击
        notificationIntent.putExtra("RTCCall", 1)
        // 待处理意图（包含跳转意图）
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            notificationIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )

        // 构建通知（兼容低版本）
        val notification: Notification =
            NotificationCompat.Builder(context, channelId)
                // 通知图标（应用图标）
                .setSmallIcon(com.zyyljy.whcc.R.drawable.ic_launcher)
                // 通知标题（应用名称）
                .setContentTitle(context.resources.getText(R.string.app_name))
                // 通知内容文本
                .setContentText(message)
                // 通知优先级：PRIORITY_HIGH（高优先级，会弹出）
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                // 点击通知后的跳转意图
                .setContentIntent(pendingIntent)
                // 点击后自动取消通知
                .setAutoCancel(true)
                // 通知声音（系统默认通知声）
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .build()

        // Nothing is posted here; the caller must post the returned notification itself.
        return notification
    }

    /**
     * Unlike buildNotification, this uses the caller's title and posts the notification itself.
     */
    fun showNotification(
        context: Context,
        title: String,
        message: String,
        channelId: String,
        channelName: String,
        msgUserId: String?,
        notificationId: Int?
    ) {
        // The manager is used twice: once to create the channel and once to post.
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The channel is created before notify so the notification is not dropped on API 26 and
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_HIGH lets the notification pop up on newer versions; PRIORITY_HIGH below
            // plays the same role on older ones.
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }

        // Only numeric ids are passed on. For example, "42" becomes 42, while "abc" or null adds
        // no MsgUserId extra.
        val msgUserIdInt = msgUserId?.toIntOrNull()
        val notificationIntent = Intent(context, MainActivity::class.java)
        // When no extra is added, MainActivity receives an intent with no MsgUserId.
        if (msgUserIdInt != null) {
            notificationIntent.putExtra("MsgUserId", msgUserIdInt)
        }

        // Without a caller id, a value in 0 to 99999 is drawn from a generator seeded with the
        // current time. Two calls in the same millisecond get the same id, so the second replaces
        // the first.
        val targetNotificationId = notificationId ?: Random(System.currentTimeMillis()).nextInt(100000)

        // The notification id is the request code, so each notification keeps its own extras:
        // extras are ignored when matching, and FLAG_UPDATE_CURRENT replaces a match's extras.
        val pendingIntent = PendingIntent.getActivity(
            context,
            targetNotificationId,
            notificationIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Same settings as buildNotification, apart from the title and the intent.
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(com.zyyljy.whcc.R.drawable.ic_launcher)
            .setContentTitle(title)
            .setContentText(message)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .build()

        // Posting again with an id that is already shown replaces that notification instead of
        // adding one.
        notificationManager.notify(targetNotificationId, notification)
    }
}
