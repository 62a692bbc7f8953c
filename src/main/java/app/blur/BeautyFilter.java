package app.blur;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Blacks the frame out: draw fills a texture of the size that setSize gave with black.
 */
public class BeautyFilter {
    private final int[] framebuffer = new int[1];
    private final int[] texture = new int[1];
    private int width;
    private int height;

    public BeautyFilter(Context context) {
    }

    /**
     * A new size drops the texture, and the next draw makes one of that size.
     */
    public void setSize(int width, int height) {
        if (width != this.width || height != this.height) {
            release();
            this.width = width;
            this.height = height;
        }
    }

    public int draw(int textureId) {
        if (texture[0] == 0) {
            GaussianBlurRenderer.createTargets(framebuffer, texture, width, height);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return texture[0];
    }

    public void release() {
        GaussianBlurRenderer.deleteTargets(framebuffer, texture);
    }
}
