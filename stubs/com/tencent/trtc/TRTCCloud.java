// Stand-in for the real-time video SDK, a device and a renderer that can't be had here: no camera
// feeds frames, so the local frame listener is only kept, and a snapshot is a plain black bitmap
// of the preview's size, the screen's.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

public final class TRTCCloud {
    private static TRTCCloud instance;
    private final Context context;
    private TRTCCloudListener.TRTCVideoFrameListener videoFrameListener;

    private TRTCCloud(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud(context);
        }
        return instance;
    }

    public int setLocalVideoProcessListener(int pixelFormat, int bufferType, TRTCCloudListener.TRTCVideoFrameListener listener) {
        videoFrameListener = listener;
        return 0;
    }

    public void snapshotVideo(String userId, int streamType, int sourceType, TRTCCloudListener.TRTCSnapshotListener listener) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        listener.onSnapshotComplete(bitmap);
    }
}
