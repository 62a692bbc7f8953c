// Stand-in for the real-time video SDK, a device and a renderer that can't be had here.
package com.tencent.trtc;

public final class TRTCCloudDef {
    public static final int TRTC_VIDEO_PIXEL_FORMAT_Texture_2D = 2;
    public static final int TRTC_VIDEO_BUFFER_TYPE_TEXTURE = 3;

    private TRTCCloudDef() {
    }

    public static final class TRTCTexture {
        public int textureId;
    }

    public static final class TRTCVideoFrame {
        public int width;
        public int height;
        public TRTCTexture texture = new TRTCTexture();
    }
}
