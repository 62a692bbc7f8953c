package app.bridge

import android.util.Log
import app.nativebridge.NativeBridgePlugin
import cn.shuzilm.auth.DuAuthListener

class LoginTokenListener : DuAuthListener{
    /**
     * The phone value is deliberately kept out of the log.
     */
    override fun onTokenSuccess(phone: String?) {
        // 登录Token属于凭证，不写入日志
        Log.e("DuAuthHandler", "onTokenSuccess")
        // The callback may run off the main thread, and the Flutter EventSink is used on the main
        // thread. A null sink drops the value.
        DuAuthHandler.getMainHandler().post {
            NativeBridgePlugin.eventSink?.success(phone)
        }
    }
    override fun onTokenFailed(reason: String?) {
        Log.e("DuAuthHandler", "onTokenFailed: $reason")
        // Failure reasons arrive as error events on the same sink, apart from tokens.
        DuAuthHandler.getMainHandler().post {
            NativeBridgePlugin.eventSink?.error("tokenFailed", reason, null)
        }
    }
}
