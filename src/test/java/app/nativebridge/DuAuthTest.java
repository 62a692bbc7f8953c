/*
 * Exercises the duAuth_ methods, first with no SIM operator name and then with one set on the
 * shadow TelephonyManager. Replies that carry a failure reason before the name is set carry real
 * values after it. getLoginToken reports through bridge.events rather than through its reply, so
 * its outcome is read from the next event entry. The second test shows that the OAID source
 * depends on the manufacturer and a system property, and that query IDs depend on the user ID.
 */
package app.nativebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DuAuthTest {
    @Test
    public void carrierSignInAnswersByTheSim() {
        Bridge bridge = new Bridge();
        // A blank key is rejected with plain false, not with an error string.
        assertEquals(false, bridge.call("duAuth_init", Map.of("apikey", " ")));
        // The key plus a pageConfig JSON is enough for init to answer true.
        assertEquals(true, bridge.call("duAuth_init", Map.of("apikey", "key", "sdkInfo", "info", "zipid", "z1",
                "pageConfig", "{\"showLogo\":true,\"loginBtnText\":\"一键登录\",\"loginBtnTextColor\":\"#FFFFFF\"}")));
        // Without pageConfig the reply is a string starting with error rather than false.
        assertTrue(((String) bridge.call("duAuth_init", Map.of("apikey", "key"))).startsWith("error"));
        // An empty colour value inside pageConfig is also rejected as an error string.
        assertTrue(((String) bridge.call("duAuth_init", Map.of("apikey", "key", "pageConfig", "{\"sloganTextColor\":\"\"}"))).startsWith("error"));

        // With no operator name the carrier name is null and acceleration fails.
        assertNull(bridge.call("duAuth_getCurrentCarrierName", null));
        assertEquals(false, bridge.call("duAuth_accelerateLoginPage", null));
        // The reason from checkAuthSupport is echoed by getSmsToken. getLoginToken returns null
        // and records "error tokenFailed " plus that reason as the first event.
        Object reason = bridge.call("duAuth_checkAuthSupport", null);
        assertEquals(reason, bridge.call("duAuth_getSmsToken", null));
        assertNull(bridge.call("duAuth_getLoginToken", null));
        assertEquals("error tokenFailed " + reason, bridge.events.get(0));

        // Setting only the operator name flips the carrier name, the support check and
        // acceleration to success.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperatorName("中国移动");
        assertEquals("中国移动", bridge.call("duAuth_getCurrentCarrierName", null));
        assertEquals("中国移动", bridge.call("duAuth_checkAuthSupport", null));
        assertEquals(true, bridge.call("duAuth_accelerateLoginPage", null));
        // The SMS token now differs both from the old reason and from the next call's token, so
        // each call yields a new token.
        Object smsToken = bridge.call("duAuth_getSmsToken", null);
        assertNotEquals(reason, smsToken);
        assertNotEquals(smsToken, bridge.call("duAuth_getSmsToken", null));
        bridge.call("duAuth_getLoginToken", null);
        // The second event comes from the successful login-token call and does not start with
        // error.
        assertFalse(((String) bridge.events.get(1)).startsWith("error"));

        assertNull(bridge.call("duAuth_clearPreInfo", null));
        assertNull(bridge.call("duAuth_quitLoginPage", null));
        assertEquals(Bridge.NOT_IMPLEMENTED, bridge.call("duAuth_unknown", null));
        // setProtocolChecked takes a bare boolean; a map argument gives an error string.
        assertNull(bridge.call("duAuth_setProtocolChecked", true));
        assertTrue(((String) bridge.call("duAuth_setProtocolChecked", Map.of("checked", true))).startsWith("error"));
    }

    @Test
    public void deviceIdsFollowTheManufacturerAndUser() {
        Bridge bridge = new Bridge();
        // Baseline OAID under Robolectric's default manufacturer.
        Object oaid = bridge.call("duAuth_getOAID", null);
        ShadowBuild.setManufacturer("HUAWEI");
        // Changing only the manufacturer string changes the OAID.
        Object hmsOaid = bridge.call("duAuth_getOAID", null);
        assertNotEquals(oaid, hmsOaid);
        // This second manufacturer gives the baseline again until the ro.build.version.emui
        // property is present. With the property it matches the first manufacturer's value, so
        // both the manufacturer and the property decide the source.
        ShadowBuild.setManufacturer("HONOR");
        assertEquals(oaid, bridge.call("duAuth_getOAID", null));
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_10.1");
        assertEquals(hmsOaid, bridge.call("duAuth_getOAID", null));

        // Query IDs differ per userId and stay stable for the same userId.
        Object queryId = bridge.call("duAuth_getQueryID", Map.of("userId", "u1"));
        assertNotEquals(queryId, bridge.call("duAuth_getQueryID", Map.of("userId", "u2")));
        assertEquals(queryId, bridge.call("duAuth_getQueryID", Map.of("userId", "u1")));
    }
}
