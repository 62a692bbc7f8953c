// Stand-in for the device-ID SDK, a service that can't be had here: each ID is derived from the
// device's ANDROID_ID and handed to the listener at once.
package cn.shuzilm.core;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Main {
    public interface Listener {
        void handler(String id);
    }

    private Main() {
    }

    public static void getOpenAnmsID(Context context, Listener listener) {
        listener.handler(derive(context, "oaid"));
    }

    public static void getHMSOpenAnmsID(Context context, Listener listener) {
        listener.handler(derive(context, "hms-oaid"));
    }

    public static void getQueryID(Context context, String channel, String userId, boolean fresh, Listener listener) {
        listener.handler(derive(context, "query|" + channel + "|" + userId));
    }

    private static String derive(Context context, String kind) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((kind + "|" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
