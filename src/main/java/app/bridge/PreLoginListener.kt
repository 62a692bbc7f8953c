/*
 * Answers a pending duAuth_accelerateLoginPage call with true or false, depending on the SDK
 * preload outcome.
 */
package app.bridge

import android.util.Log
import cn.shuzilm.auth.DuPreLoginResultListener
import io.flutter.plugin.common.MethodChannel

class PreLoginListener(
    private val result: MethodChannel.Result
) : DuPreLoginResultListener{
    /**
     * The vendor value is logged only.
     */
    override fun onTokenSuccess(vendor: String?) {
        result.success(true)
        Log.e("DuAuthHandler", "accelerateLoginPage onTokenSuccess: $vendor")
    }
    /**
     * A failure answers success(false), not an error, and the reason is not logged.
     */
    override fun onTokenFailed(vendor: String?, reason: String?) {
        result.success(false)
        Log.e("DuAuthHandler", "accelerateLoginPage onTokenFailed: $vendor")
    }
}
