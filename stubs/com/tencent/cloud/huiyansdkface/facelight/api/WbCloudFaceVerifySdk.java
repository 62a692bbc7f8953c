// Stand-in for the face verification SDK, a device and a vendor's server that can't be had here.
// initSdk checks the inputs the SDK needs; the verification itself can't use a camera here, so it
// finishes unsuccessfully with an error.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public final class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private InputData inputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public static final class InputData implements Serializable {
        final String[] values;
        final FaceVerifyStatus.Mode mode;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode mode, String licence) {
            this.values = new String[]{faceId, orderNo, appId, version, nonce, userId, sign, licence};
            this.mode = mode;
        }
    }

    public void initSdk(Context context, Bundle data, WbCloudFaceVerifyLoginListener listener) {
        InputData input = (InputData) data.getSerializable("inputData");
        boolean complete = input != null && input.mode != null;
        for (int i = 0; complete && i < input.values.length; i++) {
            complete = !TextUtils.isEmpty(input.values[i]);
        }
        if (!complete) {
            listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000", "传入参数有误", "an input is missing"));
            return;
        }
        inputData = input;
        listener.onLoginSuccess();
    }

    public void startWbFaceVerifySdk(Context context, WbCloudFaceVerifyResultListener listener) {
        WbFaceError error = inputData == null
                ? new WbFaceError("WBFaceErrorDomainParams", "11000", "未初始化", "initSdk has not succeeded")
                : new WbFaceError("WBFaceErrorDomainNativeProcess", "41000", "无法使用相机", "no camera can be used");
        listener.onFinish(new WbFaceVerifyResult(false, error));
    }

    public void release() {
        inputData = null;
    }
}
