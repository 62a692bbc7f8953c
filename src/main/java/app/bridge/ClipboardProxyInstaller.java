/*
 * Swaps the message handler stored in a Flutter engine's PlatformChannel for a dynamic proxy, so
 * calls to getClipboardData get an empty string while all other calls pass through to the original
 * handler. installClipboardHook reads the handler out of a private field by reflection, wraps it
 * in a ClipboardInvocationHandler, and writes the proxy back into the same field.
 */
package app.bridge;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class ClipboardProxyInstaller {
    /**
     * 用动态代理替换 PlatformChannel 的消息处理器，屏蔽剪贴板读取
     */
    public static void installClipboardHook(FlutterEngine engine) {
        try {
            // 获取处理器接口
            Class<?> handlerClass = PlatformChannel.PlatformMessageHandler.class;
            // If no field named "b" exists, getDeclaredField throws NoSuchFieldException, which is
            // caught below, and the channel keeps its original handler.
            Field handlerField = PlatformChannel.class.getDeclaredField("b");
            if (handlerField == null) {
                return;
            }

            // 允许访问私有字段
            handlerField.setAccessible(true);

            PlatformChannel platformChannel = engine.getPlatformChannel();
            // 获取原始处理器
            Object originalHandler = handlerField.get(platformChannel);

            // 创建动态代理
            Object proxy = Proxy.newProxyInstance(
                    handlerClass.getClassLoader(),         // 类加载器
                    new Class[]{handlerClass},             // 代理的接口
                    new ClipboardInvocationHandler(originalHandler)// 拦截器
            );
            // The proxy goes into the field the original handler was read from, so calls made
            // through that field from now on reach the proxy.
            handlerField.set(platformChannel, proxy);
        } catch (NoSuchFieldException | IllegalAccessException ex) {
            // A reflection failure is only printed, and the method returns normally without
            // replacing anything.
            ex.printStackTrace();
        }
    }

    public static class ClipboardInvocationHandler implements InvocationHandler {
        private Object target;

        public ClipboardInvocationHandler(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            String name = method.getName();
            // filter method
            if ("getClipboardData".equals(name)) {
                // The original handler is not called for this method, whatever arguments arrive.
                return "";
            } else {
                // Every other method, including equals, hashCode and toString, goes to the
                // original handler with unchanged arguments. An exception it throws comes back
                // wrapped in InvocationTargetException.
                return method.invoke(target, args);
            }
        }
    }
}
