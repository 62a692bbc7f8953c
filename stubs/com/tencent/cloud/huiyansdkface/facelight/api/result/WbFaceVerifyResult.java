// Stand-in for the face verification SDK, a device and a vendor's server that can't be had here:
// a finished verification; the scores stay null when no face was compared.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public final class WbFaceVerifyResult {
    private final boolean success;
    private final WbFaceError error;

    public WbFaceVerifyResult(boolean success, WbFaceError error) {
        this.success = success;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public WbFaceError getError() {
        return error;
    }

    public String getSign() {
        return null;
    }

    public String getLiveRate() {
        return null;
    }

    public String getSimilarity() {
        return null;
    }

    public String getUserImageString() {
        return null;
    }
}
