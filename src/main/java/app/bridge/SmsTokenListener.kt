/*
 * Answers a duAuth_getSmsToken call with success in both cases, passing on the token or the
 * failure reason.
 */
package app.bridge

import cn.shuzilm.auth.DuAuthListener
import io.flutter.plugin.common.MethodChannel

class SmsTokenListener(
    private val result: MethodChannel.Result
) : DuAuthListener{
    override fun onTokenSuccess(reason: String?) {
        result.success(reason)
    }
    override fun onTokenFailed(reason: String?) {
        result.success(reason)
    }

}
