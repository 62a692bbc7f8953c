// Stand-in for the carrier one-click sign-in SDK, a sign-in service that can't be had here. The
// carrier is the SIM operator that TelephonyManager reports; with one, each request succeeds at once
// (the carrier as vendor, a fresh opaque token), and without one it fails with the reason.
package cn.shuzilm.auth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class DuAuthMain {
    public static final int SERVICE_TYPE_LOGIN = 1;
    private static final String NO_SIM = "no SIM operator";
    private static DuAuthMain instance;

    private final Context context;
    private final Map<String, String> config = new HashMap<>();
    private String apiKey;
    private String sdkInfo;
    private boolean dayLight;
    private boolean landscapeFullScreen;
    private boolean protocolChecked;
    private boolean preLoginDone;
    private DuAuthUIConfig uiConfig;
    private DuUIClickListener uiClickListener;
    private DuAuthListener authListener;

    private DuAuthMain(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DuAuthMain getInstance(Context context) {
        if (instance == null) {
            instance = new DuAuthMain(context);
        }
        return instance;
    }

    public void setSDKInfo(String apiKey, String sdkInfo) {
        this.apiKey = apiKey;
        this.sdkInfo = sdkInfo;
    }

    public void setAuthPageUseDayLight(boolean dayLight) {
        this.dayLight = dayLight;
    }

    public void setConfig(String key, String value) {
        config.put(key, value);
    }

    public void keepAuthPageLandscapeFullSreen(boolean keep) {
        this.landscapeFullScreen = keep;
    }

    public void setAuthUIConfig(DuAuthUIConfig uiConfig) {
        this.uiConfig = uiConfig;
    }

    public void setUIClickListener(DuUIClickListener listener) {
        this.uiClickListener = listener;
    }

    public void clearPreInfo() {
        preLoginDone = false;
    }

    public void setProtocolChecked(boolean checked) {
        this.protocolChecked = checked;
    }

    public void setAuthListener(DuAuthListener listener) {
        this.authListener = listener;
    }

    /** Answers the listener set by setAuthListener with the carrier's name. */
    public void checkEnvAvailable(int serviceType) {
        String carrier = getCurrentCarrierName();
        if (authListener == null) {
            return;
        }
        if (carrier != null) {
            authListener.onTokenSuccess(carrier);
        } else {
            authListener.onTokenFailed(NO_SIM);
        }
    }

    /** The SIM operator's name, or null when the device has none. */
    public String getCurrentCarrierName() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephony == null ? null : telephony.getSimOperatorName();
        return TextUtils.isEmpty(name) ? null : name;
    }

    public void accelerateLoginPage(int timeoutMs, DuPreLoginResultListener listener) {
        String carrier = getCurrentCarrierName();
        preLoginDone = carrier != null;
        if (carrier != null) {
            listener.onTokenSuccess(carrier);
        } else {
            listener.onTokenFailed(null, NO_SIM);
        }
    }

    public void getLoginToken(int timeoutMs, DuAuthListener listener) {
        answerToken(listener);
    }

    public void quitLoginPage() {
        preLoginDone = false;
    }

    public void getSmsAuthToken(int timeoutMs, String phone, DuAuthListener listener) {
        answerToken(listener);
    }

    private void answerToken(DuAuthListener listener) {
        if (getCurrentCarrierName() != null) {
            listener.onTokenSuccess(UUID.randomUUID().toString());
        } else {
            listener.onTokenFailed(NO_SIM);
        }
    }
}
