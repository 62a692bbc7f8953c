/*
 * Drives the plugin's device-information, window-flag, identifier and fallback methods through a
 * fresh Bridge in each test, on Robolectric. Each reply is checked against framework state the
 * test sets first: secure settings, Build fields or a system property. So the setup line always
 * comes before the call it is meant to affect.
 */
package app.nativebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Robolectric's application; its content resolver holds the secure setting that the Android ID
     * assertion reads back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceFacts() {
        Bridge bridge = new Bridge();
        // The ID is written before the call, so the reply can only be a1b2c3 if getAndroidID reads
        // this secure setting.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", bridge.call("getAndroidID", null));
        ShadowBuild.setModel("Pixel 9");
        assertEquals("Pixel 9", ((Map<?, ?>) bridge.call("androidBuildInfo", null)).get("model"));
        // Expected false in the default Robolectric environment.
        assertEquals(false, bridge.call("androidInDebugMode", null));
        // Compared with what the runtime itself reports, so the check holds whether or not the
        // test runtime lists any 64-bit ABI.
        assertEquals(Build.SUPPORTED_64_BIT_ABIS.length > 0, bridge.call("androidSupportArm64", null));
        assertEquals("share", bridge.call("getDownloadChannel", null));
        assertEquals(false, bridge.call("isSimulator", null));
        // Only the fingerprint changes between the two isSimulator calls, yet the answer turns
        // from false to true.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_x86_64/emu64x:15/user/release-keys");
        assertEquals(true, bridge.call("isSimulator", null));
    }

    @Test
    public void windowFlags() {
        Bridge bridge = new Bridge();
        // True sets FLAG_KEEP_SCREEN_ON and false clears it again.
        bridge.call("enabledScreenOn", true);
        assertTrue(flagSet(bridge, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        bridge.call("enabledScreenOn", false);
        assertFalse(flagSet(bridge, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        // The argument is inverted here: false, meaning recording is not allowed, sets
        // FLAG_SECURE, and true clears it.
        bridge.call("enabledScreenRecord", false);
        assertTrue(flagSet(bridge, WindowManager.LayoutParams.FLAG_SECURE));
        bridge.call("enabledScreenRecord", true);
        assertFalse(flagSet(bridge, WindowManager.LayoutParams.FLAG_SECURE));
    }

    private static boolean flagSet(Bridge bridge, int flag) {
        // Masks the activity window's current flags, so each check sees the state left by the call
        // just before it.
        return (bridge.activity.getWindow().getAttributes().flags & flag) != 0;
    }

    @Test
    public void deviceIdentifiersComeFromTheDeviceIdService() {
        Bridge bridge = new Bridge();
        // Before registration the reply is empty; after it, the OAID equals what duAuth_getOAID
        // returns.
        assertEquals("", bridge.call("getAndroidOAID", null));
        assertEquals(true, bridge.call("registerAndroidDeviceIdentifier", null));
        Object oaid = bridge.call("getAndroidOAID", null);
        assertEquals(bridge.call("duAuth_getOAID", null), oaid);

        // The ZID must be non-empty and the same on a second call.
        Object zid = bridge.call("getUmengZID", null);
        assertNotEquals("", zid);
        assertEquals(zid, bridge.call("getUmengZID", null));

        // Without the property the reply is code -1 and has no url key.
        assertEquals(Map.of("code", -1), bridge.call("getUmengMobInstallLink", null));
        // Cleared in finally so that a failed assertion cannot leave the property set for later
        // tests in the same JVM.
        System.setProperty("umlink.install.uri", "https://link.example/i?room=7");
        try {
            assertEquals(Map.of("code", 1, "url", "https://link.example/i?room=7"), bridge.call("getUmengMobInstallLink", null));
        } finally {
            System.clearProperty("umlink.install.uri");
        }
    }

    @Test
    public void noOpMethodsStaySilentAndUnknownOnesAreNotImplemented() {
        Bridge bridge = new Bridge();
        // The method name is passed as the assertion message, so a failure names the method that
        // broke. Each of these five answers NO_REPLY, which differs from the NOT_IMPLEMENTED given
        // to an unknown name.
        for (String method : new String[]{"jverify_init", "dismissBeautyViewController", "openFULive", "initFULive", "endInVideoBeauty"}) {
            assertEquals(method, Bridge.NO_REPLY, bridge.call(method, null));
        }
        assertEquals(Bridge.NOT_IMPLEMENTED, bridge.call("noSuchMethod", null));
    }
}
