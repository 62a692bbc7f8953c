/*
 * Blurs a texture with a Gaussian kernel split into a horizontal and a vertical pass. render
 * builds the shader program, or rebuilds it when the radius changes, because the loop length is
 * fixed when the shader compiles. It also makes or resizes two framebuffer textures, uploads
 * normalised weights, and runs count rounds through drawPass, alternating between the two targets.
 * createTargets and deleteTargets are static and work on arrays of any length; BeautyFilter uses
 * them for its single target. A zero in textures[0] marks that no targets exist.
 */
package app.blur;

import android.content.Context;
import android.opengl.GLES20;

import app.bridge.FileLogger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * Separable Gaussian blur in OpenGL ES 2.0: each round blurs the rows into one framebuffer texture,
 * then the columns into the other. Both are owned here and reused while the size stays.
 */
public class GaussianBlurRenderer {
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = aPosition;\n"
            + "    vTexCoord = aTexCoord;\n"
            + "}\n";
    /**
     * RADIUS is replaced with the radius digits before compiling, since GLSL ES 1.00 needs
     * constant loop bounds and array sizes. Each fragment adds the centre sample to symmetric
     * pairs at plus and minus i times uStep, each pair weighted by uWeights[i].
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture;\n"
            + "uniform vec2 uStep;\n"
            + "uniform float uWeights[RADIUS + 1];\n"
            + "void main() {\n"
            + "    vec4 sum = texture2D(uTexture, vTexCoord) * uWeights[0];\n"
            + "    for (int i = 1; i <= RADIUS; i++) {\n"
            + "        vec2 offset = uStep * float(i);\n"
            + "        sum += (texture2D(uTexture, vTexCoord + offset) + texture2D(uTexture, vTexCoord - offset)) * uWeights[i];\n"
            + "    }\n"
            + "    gl_FragColor = sum;\n"
            + "}\n";
    /**
     * A full-screen strip: x, y, then u, v for each corner.
     */
    private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(new float[]{-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1});

    /**
     * Slot 0 receives the horizontal pass, slot 1 the vertical pass and thus each round's result.
     */
    private final int[] framebuffers = new int[2];
    private final int[] textures = new int[2];
    private int program;
    /**
     * -1 matches no radius, so a released renderer rebuilds its program on the next render.
     */
    private int programRadius = -1;
    private int width;
    private int height;

    /**
     * Weights of the centre and of each distance up to radius; the centre once and the others twice
     * add up to 1.
     */
    static float[] weights(int radius, float sigma) {
        float[] weights = new float[radius + 1];
        float sum = 0;
        for (int i = 0; i <= radius; i++) {
            // Unnormalised weight exp(-i²/(2σ²)). For example, radius 1 and sigma 1 give 1 and
            // 0.6065, which sum as 1 + 2·0.6065 = 2.2131 and normalise to 0.4519 and 0.2741.
            weights[i] = i == 0 ? 1 : (float) Math.exp(-(i * i) / (2.0 * sigma * sigma));
            // Off-centre weights count twice because the shader samples each one on both sides.
            sum += i == 0 ? weights[i] : 2 * weights[i];
        }
        for (int i = 0; i <= radius; i++) {
            weights[i] /= sum;
        }
        return weights;
    }

    /**
     * Blurs the 2D texture count times and gives the texture that holds the result.
     */
    public int render(Context context, int textureId, int width, int height, int count, int radius, float sigma) {
        // On the first call program is 0, and GL ignores a delete of program 0.
        if (program == 0 || programRadius != radius) {
            GLES20.glDeleteProgram(program);
            program = buildProgram(FRAGMENT_SHADER.replace("RADIUS", Integer.toString(radius)));
            programRadius = radius;
        }
        // Targets are remade on first use or on any size change. The fields are updated afterwards
        // and drawPass reads them for its viewport, so this block must run before the passes.
        if (textures[0] == 0 || width != this.width || height != this.height) {
            deleteTargets(framebuffers, textures);
            createTargets(framebuffers, textures, width, height);
            this.width = width;
            this.height = height;
        }
        float[] weights = weights(radius, sigma);
        GLES20.glUseProgram(program);
        // The array holds radius + 1 floats, matching the uniform array size that RADIUS became in
        // the shader.
        GLES20.glUniform1fv(GLES20.glGetUniformLocation(program, "uWeights"), weights.length, weights, 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // The strip holds x, y, u, v per corner, 16 bytes apart, and the buffer's position at each
        // call sets whether an attribute starts at x (0) or at u (2). Every renderer shares QUAD,
        // so its position is set again on each render.
        QUAD.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, QUAD);
        QUAD.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, QUAD);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        int step = GLES20.glGetUniformLocation(program, "uStep");
        // With count 0 the loop does not run and the caller's own texture is returned.
        int input = textureId;
        for (int i = 0; i < count; i++) {
            // uStep is one texel: at width 720 the horizontal pass steps 1/720 ≈ 0.00139 in
            // texture coordinates.
            drawPass(input, framebuffers[0], step, 1f / width, 0);
            // The vertical pass reads textures[0], which the first pass just wrote, and leaves the
            // round's result in textures[1] for the next round to read.
            drawPass(textures[0], framebuffers[1], step, 0, 1f / height);
            input = textures[1];
        }
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        // Unbinding sends later drawing back to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return input;
    }

    private void drawPass(int input, int framebuffer, int step, float stepX, float stepY) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, width, height);
        // Unit 0 is the unit that render pointed uTexture at.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input);
        GLES20.glUniform2f(step, stepX, stepY);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void release() {
        deleteTargets(framebuffers, textures);
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
            // programRadius is reset along with program so that the next render builds a new one.
            programRadius = -1;
        }
    }

    private static int buildProgram(String fragmentShader) {
        int program = GLES20.glCreateProgram();
        int vertex = compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The program keeps the shaders alive until it is deleted itself.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            FileLogger.logError("GaussianBlurRenderer", "link failed: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            FileLogger.logError("GaussianBlurRenderer", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }

    /**
     * Makes one RGBA texture of the given size per slot, each attached to its own framebuffer.
     */
    static void createTargets(int[] framebuffers, int[] textures, int width, int height) {
        GLES20.glGenFramebuffers(framebuffers.length, framebuffers, 0);
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int i = 0; i < textures.length; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // Null pixel data allocates width × height RGBA storage without uploading anything.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // Linear filtering without mipmaps, plus edge clamping, keeps textures of any size
            // complete in ES 2.0. Samples past the border repeat the edge texel instead of
            // wrapping.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Both bindings are reset so later calls neither draw into nor sample the last target
        // made.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Does nothing when no target was made.
     */
    static void deleteTargets(int[] framebuffers, int[] textures) {
        // textures[0] == 0 marks that no targets exist; the fills below restore that marker after
        // deleting.
        if (textures[0] == 0) {
            return;
        }
        GLES20.glDeleteTextures(textures.length, textures, 0);
        GLES20.glDeleteFramebuffers(framebuffers.length, framebuffers, 0);
        Arrays.fill(textures, 0);
        Arrays.fill(framebuffers, 0);
    }
}
