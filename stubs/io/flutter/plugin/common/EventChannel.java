// Stand-in for Flutter's embedding, which can't run here. The Flutter side starts a stream with
// the call "listen" and ends it with "cancel"; each event reaches it as [event], an error as
// [code, message, details].
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;

public final class EventChannel {
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                handler.onListen(call.arguments, new EventSink() {
                    @Override
                    public void success(Object event) {
                        messenger.send(name, Collections.singletonList(event), null);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        messenger.send(name, Arrays.asList(errorCode, errorMessage, errorDetails), null);
                    }
                });
            } else {
                handler.onCancel(call.arguments);
            }
            if (reply != null) {
                reply.reply(Collections.singletonList(null));
            }
        });
    }
}
