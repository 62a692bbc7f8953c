// Stand-in for Flutter's embedding, which can't run here: one end of the engine's message pipe.
// Messages pass as Java objects, with no codec.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public final class BinaryMessenger {
    public interface MessageHandler {
        void onMessage(Object message, Reply reply);
    }

    public interface Reply {
        void reply(Object reply);
    }

    private final Map<String, MessageHandler> handlers = new HashMap<>();
    private BinaryMessenger peer;

    /** Joins two ends: what one sends reaches the handlers set on the other. */
    public static BinaryMessenger[] pair() {
        BinaryMessenger a = new BinaryMessenger();
        BinaryMessenger b = new BinaryMessenger();
        a.peer = b;
        b.peer = a;
        return new BinaryMessenger[]{a, b};
    }

    /** Without a handler on the other end, the reply is null, as for a channel nobody serves. */
    public void send(String channel, Object message, Reply reply) {
        MessageHandler handler = peer.handlers.get(channel);
        if (handler != null) {
            handler.onMessage(message, reply);
        } else if (reply != null) {
            reply.reply(null);
        }
    }

    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
