/*
 * Answers duAuth_checkAuthSupport with success for both outcomes, passing on either the phone
 * value or the failure reason.
 */
package app.bridge

import cn.shuzilm.auth.DuAuthListener
import io.flutter.plugin.common.MethodChannel

class TokenReplyListener(
    private val result: MethodChannel.Result
) : DuAuthListener{
    override fun onTokenSuccess(phone: String?) {
        result.success(phone)
    }

    override fun onTokenFailed(reason: String?) {
        result.success(reason)
    }
}
