// Stand-in for the real-time video SDK, a device and a renderer that can't be had here.
package com.tencent.trtc;

import android.graphics.Bitmap;

public abstract class TRTCCloudListener {
    public interface TRTCVideoFrameListener {
        void onGLContextCreated();

        int onProcessVideoFrame(TRTCCloudDef.TRTCVideoFrame srcFrame, TRTCCloudDef.TRTCVideoFrame dstFrame);

        void onGLContextDestory();
    }

    public interface TRTCSnapshotListener {
        void onSnapshotComplete(Bitmap bitmap);
    }
}
