/*
 * Keeps at most one overlay banner on screen through a single instance built on the application
 * context. show replaces whatever overlay is present, and dismiss removes it.
 */
package app.bridge

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.zyyljy.whcc.MainActivity
import org.json.JSONObject

/**
 * 来电邀请悬浮窗：在其他应用之上显示邀请的标题和内容，点击打开 MainActivity
 * Needs the overlay permission that requestAndroidOverlayPermission asks for.
 */
class CallInviteNotifier private constructor(private val context: Context) {

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /** The overlay that shows now, or null. */
    private var overlay: View? = null

    /** Shows the invite's "title" and "content", replacing an overlay that already shows. */
    fun show(json: String) {
        // Parsing comes first, so malformed JSON throws before the current overlay is removed; a
        // missing key shows as empty text.
        val invite = JSONObject(json)
        dismiss()
        val view = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // ARGB with alpha E6, which makes a dark grey about 90% opaque.
            setBackgroundColor(Color.parseColor("#E6333333"))
            setPadding(32, 24, 32, 24)
            addView(TextView(context).apply {
                text = invite.optString("title")
                setTextColor(Color.WHITE)
                textSize = 16f
            })
            addView(TextView(context).apply {
                text = invite.optString("content")
                setTextColor(Color.WHITE)
            })
            setOnClickListener {
                // NEW_TASK is needed because the context is the application context, not an
                // activity.
                context.startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        // From Android 8.0 overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE serves older
        // releases.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else WindowManager.LayoutParams.TYPE_PHONE
        // This makes a full-width banner at the top that never takes focus, so key input keeps
        // going to the window below.
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            type,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply { gravity = Gravity.TOP }
        windowManager.addView(view, params)
        // overlay is set only after addView returns, so a failed add leaves nothing for dismiss to
        // remove.
        overlay = view
    }

    /** Removes the overlay; does nothing when none shows. */
    fun dismiss() {
        overlay?.let { windowManager.removeView(it) }
        overlay = null
    }

    companion object {
        @Volatile
        private var instance: CallInviteNotifier? = null

        /**
         * Double-checked locking on the volatile field; only the first caller's context is used,
         * converted to the application context.
         */
        fun getInstance(context: Context): CallInviteNotifier =
            instance ?: synchronized(this) {
                instance ?: CallInviteNotifier(context.applicationContext).also { instance = it }
            }
    }
}
