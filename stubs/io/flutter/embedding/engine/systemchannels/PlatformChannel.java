// Stand-in for Flutter's embedding, which can't run here: the channel "flutter/platform", with the
// clipboard calls only. Its handler stays in the private field b.
package io.flutter.embedding.engine.systemchannels;

import java.util.Collections;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public final class PlatformChannel {
    public interface PlatformMessageHandler {
        CharSequence getClipboardData();

        void setClipboardData(String text);
    }

    private PlatformMessageHandler b;

    public PlatformChannel(BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platform").setMethodCallHandler((call, result) -> {
            if (b == null) {
                result.success(null);
            } else if ("Clipboard.getData".equals(call.method)) {
                // Flutter passes the requested clipboard format to the handler; this stub reads no
                // arguments of the call and asks for text alone.
                CharSequence text = b.getClipboardData();
                result.success(text == null ? null : Collections.singletonMap("text", text.toString()));
            } else if ("Clipboard.setData".equals(call.method)) {
                b.setClipboardData((String) ((Map<?, ?>) call.arguments).get("text"));
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    public void setPlatformMessageHandler(PlatformMessageHandler handler) {
        b = handler;
    }
}
