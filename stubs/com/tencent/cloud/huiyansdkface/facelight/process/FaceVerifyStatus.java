// Stand-in for the face verification SDK, a device and a vendor's server that can't be had here.
package com.tencent.cloud.huiyansdkface.facelight.process;

public final class FaceVerifyStatus {
    private FaceVerifyStatus() {
    }

    public enum Mode {
        GRADE
    }
}
