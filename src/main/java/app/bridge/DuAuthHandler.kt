/*
 * Routes Flutter method calls by name to the phone-auth SDK and to the device-ID helpers in Main.
 * Every branch fetches the SDK object again with DuAuthMain.getInstance(context), so duAuth_init
 * configures the instance that later calls use. Some branches answer the result at once. Others
 * pass it to a listener that answers when the SDK calls back. duAuth_getLoginToken answers null
 * and sends its outcome as an event instead. mainHandler is shared with LoginTokenListener so
 * those events are posted on the main looper.
 */
package app.bridge

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import androidx.core.content.ContextCompat
import cn.shuzilm.auth.DuAuthMain
import cn.shuzilm.auth.DuAuthUIConfig
import cn.shuzilm.core.Main
import com.zyyljy.whcc.R
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

/**
 * 手机号认证（一键登录/短信认证）核心处理类
 * 封装认证相关的Flutter原生方法逻辑，包括初始化、认证触发、环境检查等
 */
object DuAuthHandler {

    // 主线程Handler，用于将异步回调切回UI线程（避免在子线程直接操作UI）
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getMainHandler(): Handler = mainHandler


    /** 将OAID或查询ID结果回传给Flutter
     * @param result Flutter方法调用结果回调
     */
    private fun replyOaid(result: MethodChannel.Result, oaid: String?) {
        // replyOaid, replyHmsOaid and replyQueryId each pass the ID through unchanged, including
        // null.
        result.success(oaid)
    }

    private fun replyHmsOaid(result: MethodChannel.Result, oaid: String?) {
        result.success(oaid)
    }

    private fun replyQueryId(result: MethodChannel.Result, queryId: String?) {
        result.success(queryId)
    }

    /** 判断是否为华为设备 */
    private fun isHuaweiDevice(): Boolean =
        Build.MANUFACTURER.equals("huawei", ignoreCase = true)

    /** 判断是否为荣耀设备（仅区分，不做EMUI版本判断） */
    private fun isHonorDevice(): Boolean =
        Build.MANUFACTURER.equals("honor", ignoreCase = true)

    /** 判断是否为新版本荣耀设备（EMUI版本为空） */
    private fun isNewHonorDevice(): Boolean {
        // Other manufacturers return false before any reflection is attempted.
        if (!Build.MANUFACTURER.equals("honor", ignoreCase = true)) return false
        return try {
            // SystemProperties is a hidden platform class, so its static get(String) is reached by
            // reflection; it returns an empty string for an unset key.
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val getMethod = systemPropertiesClass.getDeclaredMethod("get", String::class.java)
            // The method is static, so the receiver passed to invoke is ignored.
            val emuiVersion = getMethod.invoke(systemPropertiesClass, "ro.build.version.emui")
            (emuiVersion as? String).isNullOrEmpty()
        } catch (e: Exception) {
            // Any reflection failure counts as an older device. For example, a matching
            // manufacturer with a failed lookup makes duAuth_getOAID take the getHMSOpenAnmsID
            // path.
            Log.e("DuAuthHandler", "isNewHonorDevice", e)
            false
        }
    }

    /**
     * 配置运营商认证UI样式
     * @param context 上下文
     * @param duAuthMain 运营商认证SDK实例
     * @param pageConfig UI配置JSON（Flutter端传入，控制按钮位置、颜色等）
     */
    private fun configureAuthUi(
        context: Context,
        duAuthMain: DuAuthMain,
        zipId: String,
        pageConfig: String
    ) {
        // Malformed pageConfig throws JSONException. A missing optBoolean key gives false, which
        // hides the logo, switch-account button and slogan, and a missing optInt key gives 0.
        val config = JSONObject(pageConfig)
        // Color.parseColor throws IllegalArgumentException on an unparsable color string;
        // "#333333" is used only when the key is absent.
        duAuthMain.setAuthUIConfig(
            DuAuthUIConfig.Builder()
                // 不隐藏状态栏
                .setStatusBarHidden(false)
                // 系统状态栏设置：全屏沉浸
                .setStatusBarUIFlag(1024)
                // 状态栏颜色（透明）
                .setStatusBarColor(Color.TRANSPARENT)
                // 状态栏文字颜色（白色）
                .setLightColor(false)
                // 隐藏导航栏
                .setNavHidden(true)
                // Logo配置
                .setLogoHidden(!config.optBoolean("showLogo"))
                .setLogoImgPath("ic_launcher")
                .setLogoOffsetY(config.optInt("logoYOffset"))
                .setLogoHeight(config.optInt("logoHeight"))
                .setLogoWidth(config.optInt("logoWidth"))
                // 页面背景图
                .setPageBackgroundPath("auth_bg")
                // 登录按钮设置
                .setLogBtnText(config.optString("loginBtnText", "快速登录"))
                .setLogBtnTextColor(Color.parseColor(config.optString("loginBtnTextColor", "#333333")))
                .setLogBtnTextSizeDp(config.optInt("loginBtnTextSize"))
                .setLogBtnBackgroundDrawable(
                    ContextCompat.getDrawable(context, R.drawable.auth_btn)
                )
                .setLogBtnOffsetY(config.optInt("loginBtnYOffset"))
                .setLogBtnHeight(config.optInt("loginBtnHeight"))
                .setLogBtnWidth(config.optInt("loginBtnWidth"))
                // 切换账号按钮设置
                .setSwitchAccHidden(!config.optBoolean("showSwitchAcc"))
                .setSwitchAccText(config.optString("switchAccText", "其他手机号登录"))
                .setSwitchAccTextColor(Color.parseColor(config.optString("switchAccTextColor", "#333333")))
                .setSwitchAccTextSizeDp(config.optInt("switchAccTextSize"))
                .setSwitchOffsetY(config.optInt("switchAccYOffset"))
                // 品牌标语设置
                .setSloganHidden(!config.optBoolean("showSlogan"))
                .setSloganTextColor(Color.parseColor(config.optString("sloganTextColor", "#333333")))
                .setSloganTextSizeDp(config.optInt("sloganTextSize"))
                .setSloganOffsetY(config.optInt("sloganYOffset"))
                // 手机号展示区域设置
                .setNumberColor(Color.parseColor(config.optString("numberTextColor", "#333333")))
                .setNumberSizeDp(config.optInt("numberTextSize"))
                .setNumFieldOffsetY(config.optInt("numberYOffset"))
                // 隐私协议设置
                // 协议前缀文本
                .setPrivacyBefore(config.optString("privacyBefore", "我已阅读并同意"))
                // 运营商协议颜色
                .setPrivacyOperatorColor(Color.parseColor(config.optString("operatorColor", "#333333")))
                // 第一段协议（用户协议）
                .setAppPrivacyOne("用户协议", "https://docs.app.example/index/doc/user?pack=$zipId")
                .setPrivacyOneColor(Color.parseColor(config.optString("privacyOneColor", "#333333")))
                // 第二段协议（隐私政策）
                .setAppPrivacyTwo("隐私政策", "https://docs.app.example/index/doc/private?pack=$zipId")
                .setPrivacyTwoColor(Color.parseColor(config.optString("privacyTwoColor", "#333333")))
                // 隐私弹窗设置（未勾选协议时弹出）
                // 隐藏默认Toast
                .setLogBtnToastHidden(true)
                // 显示隐私弹窗
                .setPrivacyAlertIsNeedShow(true)
                // 协议通过后自动登录
                .setPrivacyAlertIsNeedAutoLogin(true)
                // 弹窗宽度
                .setPrivacyAlertWidth(310)
                // 弹窗高度
                .setPrivacyAlertHeight(200)
                // 弹窗圆角
                .setPrivacyAlertCornerRadiusArray(intArrayOf(20,20,20,20))
                // 显示遮罩
                .setPrivacyAlertMaskIsNeedShow(true)
                // 弹窗居中
                .setPrivacyAlertAlignment(Gravity.CENTER)
                // 弹窗内容边距
                .setPrivacyAlertContentHorizontalMargin(20)
                .setPrivacyAlertContentVerticalMargin(10)
                // 弹窗内容居中
                .setPrivacyAlertContentAlignment(Gravity.CENTER)
                // 关闭按钮尺寸
                .setPrivacyAlertCloseImgWidth(16)
                .setPrivacyAlertCloseImgHeight(16)
                // 协议基础文字颜色
                .setPrivacyAlertContentBaseColor(Color.parseColor("#333333"))
                // 协议高亮颜色
                .setPrivacyAlertContentColor(Color.parseColor("#8752F2"))
                // 弹窗按钮尺寸
                .setPrivacyAlertBtnWidth(180)
                .setPrivacyAlertBtnHeigth(44)
                // 弹窗按钮文字颜色（白色）
                .setPrivacyAlertBtnTextColor(Color.WHITE)
                // 弹窗按钮背景
                .setPrivacyAlertBtnBackgroundImgDrawable(
                    ContextCompat.getDrawable(context, R.drawable.alert_btn)
                )
                .create()
        )
    }

    /**
     * 处理Flutter传递的运营商认证相关方法调用
     * @param context 上下文（Activity或ApplicationContext）
     * @param call Flutter方法调用对象（包含方法名和参数）
     * @param result 方法调用结果回调（返回给Flutter端）
     */
    fun onMethodCall(context: Context, call: MethodCall, result: MethodChannel.Result) {
        // Method names not listed here answer notImplemented.
        when (call.method) {
            // -------------------------- 1. 初始化 --------------------------
            "duAuth_init" -> {
                // Absent string arguments become empty strings, except pageConfig, which stays
                // nullable.
                val apikey = call.argument<String>("apikey") ?: ""
                // 获取厂商SDK信息
                val sdkInfo = call.argument<String>("sdkInfo") ?: ""
                // 获取对应服务商信息
                val zipid = call.argument<String>("zipid") ?: ""
                // 获取UI配置JSON字符串
                val pageConfig = call.argument<String>("pageConfig")
                // A blank apikey answers false before the SDK is touched. Past this check
                // pageConfig must be present, or the !! below throws NullPointerException.
                if(apikey.isBlank()){
                    // Answers false, and the return below leaves onMethodCall entirely, so no SDK
                    // setup runs.
                    result.success(false)
                    return
                }
                // 获取SDK实例
                val duAuthMain = DuAuthMain.getInstance(context)
                // 初始化SDK信息（AppKey和配置）
                duAuthMain.setSDKInfo(apikey, sdkInfo)
                // 强制使用普通模式（非日间模式）
                duAuthMain.setAuthPageUseDayLight(false)
                // 配置pkglist项
                duAuthMain.setConfig("pkglist", "1")
                // 授权页横屏时保持全屏
                duAuthMain.keepAuthPageLandscapeFullSreen(true)
                // 配置UI样式
                configureAuthUi(context, duAuthMain, zipid, pageConfig!!)
                // 监听授权页UI点击事件
                duAuthMain.setUIClickListener { code, _, data ->
                    Log.e("DuAuthHandler", "setUIClickListener: $code, $data")
                    // Only code "700002" has its data parsed as JSON; other codes are only logged.
                    if (code == "700002") {
                        JSONObject(data).optBoolean("isChecked", false)
                    }
                }
                // Answers true right after setup, without waiting for any SDK callback.
                result.success(true)
            }

            "duAuth_clearPreInfo" -> {
                // The null answer only signals that the call has finished.
                DuAuthMain.getInstance(context).clearPreInfo()
                result.success(null)
            }

            "duAuth_getOAID" ->{
                // Uses the HMS lookup when isHuaweiDevice is true, or when isHonorDevice is true
                // and the property check finds a version. For example, an honor device with an
                // empty property gets the generic getOpenAnmsID lookup.
                if(isHuaweiDevice() || (isHonorDevice() && !isNewHonorDevice())){
                    // The result is answered inside the SDK callback, so Flutter waits until the
                    // ID arrives.
                    Main.getHMSOpenAnmsID(context){id->
                        replyHmsOaid(result, id)
                    }
                }else{
                    Main.getOpenAnmsID(context){id->
                        replyOaid(result,id)
                    }
                }
            }

            "duAuth_setProtocolChecked"->{
                // The call's whole argument must be a Boolean rather than a map; any other type
                // throws ClassCastException.
                DuAuthMain.getInstance(context).setProtocolChecked( call.arguments as Boolean)
                result.success(null)
            }

            // -------------------------- 5. 检查认证环境支持性 --------------------------
            "duAuth_checkAuthSupport" -> {
                // 认证结果监听器（将结果传递给Flutter）
                val listener = TokenReplyListener(result)
                // The listener is set before the check starts, so the SDK's report reaches
                // TokenReplyListener, which answers success with either the phone value or the
                // failure reason.
                DuAuthMain.getInstance(context).let { duAuthMain ->
                    // 设置认证结果监听器
                    duAuthMain.setAuthListener(listener)
                    // 检查环境是否支持登录服务
                    duAuthMain.checkEnvAvailable(DuAuthMain.SERVICE_TYPE_LOGIN)
                }
            }

            // -------------------------- 6. 获取当前运营商名称 --------------------------
            "duAuth_getCurrentCarrierName" -> {
                // The carrier name goes back to Flutter as the SDK returns it, null included.
                val carrierName = DuAuthMain.getInstance(context).getCurrentCarrierName()
                result.success(carrierName)
            }

            // -------------------------- 7. 预加载登录页 --------------------------
            "duAuth_accelerateLoginPage" -> {
                // Waits up to 5000 ms; PreLoginListener answers true or false once the SDK
                // reports.
                DuAuthMain.getInstance(context).accelerateLoginPage(
                    5000, // 超时时间（毫秒）
                    PreLoginListener(result) // 预加载结果监听器
                )
            }

            // -------------------------- 8. 获取登录Token --------------------------
            "duAuth_getLoginToken" -> {
                // The call itself answers null. The token or failure reason arrives on
                // NativeBridgePlugin.eventSink through LoginTokenListener.
                DuAuthMain.getInstance(context).getLoginToken(
                    5000, // 超时时间（毫秒）
                    LoginTokenListener() // Token获取结果监听器
                )
                result.success(null)
            }

            // -------------------------- 9. 关闭登录页面 --------------------------
            "duAuth_quitLoginPage" -> {
                // Closes the auth page and answers null once the call returns.
                DuAuthMain.getInstance(context).quitLoginPage()
                result.success(null)
            }

            // -------------------------- 10. 获取短信认证Token --------------------------
            "duAuth_getSmsToken" -> {
                // Waits up to 2000 ms; SmsTokenListener answers success for both outcomes, so
                // Flutter must tell a token from a reason by its content.
                DuAuthMain.getInstance(context).getSmsAuthToken(
                    2000, // 超时时间（毫秒）
                    null,
                    SmsTokenListener(result) // 短信Token结果监听器
                )
            }
            // -------------------------- 10. D-ID --------------------------
            "duAuth_getQueryID" -> {
                // userId has no default and can be null; the query ID is answered from inside the
                // callback.
                Main.getQueryID(
                    context,
                    "share",
                    call.argument<String>("userId"),
                    true) { queryId ->
                    replyQueryId(result, queryId)
                }
            }
            else -> result.notImplemented()
        }
    }

}
