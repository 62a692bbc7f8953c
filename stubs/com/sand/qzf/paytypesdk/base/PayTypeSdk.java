// Stand-in for the payment cashier SDK, a billing service that can't be had here: no payment can
// be made, so every cashier answers unpaid through onError.
package com.sand.qzf.paytypesdk.base;

import android.app.Activity;

public final class PayTypeSdk {
    private static final PayTypeSdk INSTANCE = new PayTypeSdk();

    private PayTypeSdk() {
    }

    public static PayTypeSdk getInstance() {
        return INSTANCE;
    }

    public void cashierPay(Activity activity, String cashierUrl, CallBack callBack) {
        callBack.onError("unpaid", "no payment service: " + cashierUrl, null);
    }
}
