package app.bridge

import android.content.Context
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * 空实现的Flutter方法调用处理器
 */
object NoOpCallHandler {


    /**
     * 空实现的方法调用处理逻辑
     * 接收Flutter端的方法调用，不做任何业务处理
     * @param context 应用上下文（未使用）
     * @param call Flutter方法调用对象
     * @param result Flutter方法调用结果回调
     */
    fun handleCall(context: Context, call: MethodCall, result: MethodChannel.Result) {
    }
}
