// Stand-in for the payment cashier SDK, a billing service that can't be had here.
package com.sand.qzf.paytypesdk.base;

public interface CallBack {
    void onSuccess(String msg);

    void onFinish(String msg);

    void onError(String code, String msg, String signMsg);
}
