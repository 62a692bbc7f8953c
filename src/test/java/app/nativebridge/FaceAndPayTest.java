/*
 * Covers the face-review, cashier and pay-URL methods. Face review cannot use a camera under
 * Robolectric, so its reply is a failure whose data echoes the order number with a reason. The
 * pay-URL test registers three browsable handlers for one URL and checks which package the goodKey
 * and badKey arguments select.
 */
package app.nativebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FaceAndPayTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void faceReviewRepliesWithTheOrderAndTheReason() {
        Bridge bridge = new Bridge();
        // A mutable copy, so that sdkSign can be removed for the second call.
        Map<String, Object> input = new HashMap<>(Map.of("faceId", "face-1", "orderNo", "order-9", "appId", "app",
                "version", "1.0.0", "nonce", "n0", "userId", "u1", "sdkSign", "sign", "licence", "lic"));
        Map<?, ?> reply = (Map<?, ?>) bridge.call("huiYanFaceReview", input);
        // The reply has result false, a fixed msg, and data holding orderNo plus the camera error
        // text.
        assertEquals(false, reply.get("result"));
        assertEquals("认证失败", reply.get("msg"));
        assertEquals("order-9", ((Map<?, ?>) reply.get("data")).get("orderNo"));
        assertEquals("无法使用相机", ((Map<?, ?>) reply.get("data")).get("errorMsg"));

        // Without sdkSign the data holds only orderNo and a parameter-error message in place of
        // the camera error.
        input.remove("sdkSign");
        reply = (Map<?, ?>) bridge.call("huiYanFaceReview", input);
        assertEquals(Map.of("orderNo", "order-9", "errorMsg", "传入参数有误！"), reply.get("data"));
    }

    @Test
    public void sandPayKeepsItsResultUnanswered() {
        Bridge bridge = new Bridge();
        // sandPay answers NO_REPLY and leaves its result in the static
        // NativeBridgePlugin.pendingResult.
        assertEquals(Bridge.NO_REPLY, bridge.call("sandPay", Map.of("cashierUrl", "https://pay.example/cashier/1")));
        assertNotNull(NativeBridgePlugin.pendingResult);
    }

    @Test
    public void payUrlOpensTheBrowserChosenByTheKeys() {
        Bridge bridge = new Bridge();
        // An empty map yields result false with a reason rather than an exception.
        assertEquals(Map.of("result", false, "reason", "url未传值"), bridge.call("launchPayUrl", Map.of()));

        String url = "https://pay.example/order/9";
        // All three handlers are registered under this intent: ACTION_VIEW, the same URI and
        // CATEGORY_BROWSABLE.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, app("com.pay.wallet", "Wallet"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, app("com.android.chrome", "Chrome"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, app("com.microsoft.emmx", "Edge"));
        // goodKey is a comma-separated list; emmx is chosen even though badKey names it too.
        assertEquals("com.microsoft.emmx", launch(bridge, Map.of("url", url, "goodKey", "x,emmx", "badKey", "emmx")));
        // With only badKey chrome, the reply is the emmx package, not the one matching chrome.
        assertEquals("com.microsoft.emmx", launch(bridge, Map.of("url", url, "badKey", "chrome")));
        // A goodKey of wallet still yields the chrome package.
        assertEquals("com.android.chrome", launch(bridge, Map.of("url", url, "goodKey", "wallet")));
        // The started activity carries the pay URL as its data.
        assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
    }

    /**
     * Asserts that the reply reports success and returns the package it chose.
     */
    private static Object launch(Bridge bridge, Map<String, Object> arguments) {
        Map<?, ?> reply = (Map<?, ?>) bridge.call("launchPayUrl", arguments);
        assertEquals(true, reply.get("result"));
        return reply.get("package");
    }

    /**
     * Builds a handler entry with the given label and an activity named after the package.
     */
    private static ResolveInfo app(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}
