// Stand-in for the emulator-detection SDK, which can't be had here: it reads the markers that
// emulators leave in Build's fields.
package com.snail.antifake.jni;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public final class EmulatorDetectUtil {
    private EmulatorDetectUtil() {
    }

    public static boolean isEmulator(Context context) {
        String fingerprint = Build.FINGERPRINT.toLowerCase(Locale.ROOT);
        String model = Build.MODEL.toLowerCase(Locale.ROOT);
        String product = Build.PRODUCT.toLowerCase(Locale.ROOT);
        String hardware = Build.HARDWARE.toLowerCase(Locale.ROOT);
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")
                || product.startsWith("sdk") || product.contains("emulator") || product.contains("vbox86")
                || hardware.equals("goldfish") || hardware.equals("ranchu") || hardware.contains("vbox86");
    }
}
