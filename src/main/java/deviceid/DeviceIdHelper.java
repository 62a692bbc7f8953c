package deviceid;

import android.content.Context;
import android.provider.Settings;

import cn.shuzilm.core.Main;

public abstract class DeviceIdHelper {
    /**
     * Empty until the device-ID service has answered register.
     */
    private static volatile String oaid = "";
    private static boolean registered;

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Fetches the OAID once, through the same service that duAuth_getOAID uses, and keeps it.
     */
    public static synchronized void register(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        Main.getOpenAnmsID(context, id -> oaid = id == null ? "" : id);
    }

    public static String getOaid(Context context) {
        return oaid;
    }
}
