package deviceid;

import android.content.Context;
import android.os.Build;

public abstract class OaidChecker {
    /**
     * The OAID took the place of the device identifiers from Android 10 on.
     */
    public static boolean supportsOaid(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
