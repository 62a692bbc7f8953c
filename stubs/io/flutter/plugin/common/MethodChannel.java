// Stand-in for Flutter's embedding, which can't run here. Replies travel in Flutter's envelope
// shape: [result] for success, [code, message, details] for an error, null for notImplemented.
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        // Unlike Flutter, whose replies arrive later, this callback can run before invokeMethod
        // returns, because the messenger calls the other end's handler directly on the caller's
        // thread.
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            List<?> envelope = (List<?>) reply;
            if (envelope.size() == 1) {
                callback.success(envelope.get(0));
            } else {
                callback.error((String) envelope.get(0), (String) envelope.get(1), envelope.get(2));
            }
        });
    }

    /** As in Flutter, an exception thrown by the handler is answered as an error. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            BinaryMessenger.Reply sink = reply != null ? reply : ignored -> { };
            try {
                handler.onMethodCall((MethodCall) message, new Result() {
                    @Override
                    public void success(Object result) {
                        sink.reply(Collections.singletonList(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        sink.reply(Arrays.asList(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        sink.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // Flutter answers with the exception's message and its stack trace as details;
                // this stub sends the exception's toString, which includes the class name, and
                // null details.
                sink.reply(Arrays.asList("error", String.valueOf(e), null));
            }
        });
    }
}
