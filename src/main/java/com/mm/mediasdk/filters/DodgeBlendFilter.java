/*
 * Blends each camera frame with a mask bitmap using a color-dodge formula, then mixes the result
 * with the original frame by an intensity value. The incoming frame is bound to input 0. The
 * bitmap is uploaded as a GL texture owned by this filter and bound to input 1. That texture is
 * created on the first frame, recreated when bitmapDirty is set, and deleted by releaseFrameBuffer
 * and destroy.
 */
package com.mm.mediasdk.filters;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import project.android.imageprocessing.filter.MultiInputFilter;
import project.android.imageprocessing.helper.ImageHelper;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public final class DodgeBlendFilter extends MultiInputFilter {
    /**
     * Per channel the dodge is frame / (1 - mask), capped at 1. A frame value of 0 stays 0, and a
     * mask value of 1 gives 1. For frame 0.3 and mask 0.5 the result is 0.6; for frame 0.6 it is
     * capped at 1.0. The output alpha is always 1.
     */
    private static final String SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture0;\n" +
            "uniform sampler2D inputImageTexture1;\n" +
            "uniform float intensity;\n" +
            "varying vec2 textureCoordinate;\n" +
            "float dodgeColorChannel(float channel, float bg){\n" +
            "       if(channel == 0.0 ){\n" +
            "           return 0.0;\n" +
            "       }else if(bg == 1.0){\n" +
            "           return 1.0;\n" +
            "       }else{\n" +
            "           return min(1.0, channel/(1.0 - bg));\n" +
            "       }\n" +
            " }" +
            "void main(){\n" +
            "   vec4 color1 = texture2D(inputImageTexture0,textureCoordinate);\n" +
            "   vec4 color2 = texture2D(inputImageTexture1,textureCoordinate);\n" +
            "   vec4 dodgeColor = vec4(1.0);" +
            "   dodgeColor.r = dodgeColorChannel(color1.r, color2.r);" +
            "   dodgeColor.g = dodgeColorChannel(color1.g, color2.g);" +
            "   dodgeColor.b = dodgeColorChannel(color1.b, color2.b);" +
            "   dodgeColor.a = dodgeColorChannel(color1.a, color2.a);" +
            "   gl_FragColor = vec4(mix(color1.rgb, dodgeColor.rgb, intensity), 1.0);\n" +
            "}\n";

    /**
     * After replacing this bitmap, set bitmapDirty to true so the next frame uploads it. destroy
     * recycles the bitmap and sets this field to null.
     */
    public Bitmap maskBitmap;
    public boolean bitmapDirty;
    private int textureId;
    /**
     * Stays -1 until initShaderHandles looks the uniform up in the linked program.
     */
    private int intensityLocation = -1;
    /**
     * 1.0 outputs the full dodge result and 0.0 the unchanged frame, through mix in the shader.
     */
    float intensity = 1.0F;

    public DodgeBlendFilter() {
        super(2);
    }

    @Override
    protected final String getFragmentShader() {
        return SHADER;
    }

    @Override
    protected final void initShaderHandles() {
        super.initShaderHandles();
        intensityLocation = GLES20.glGetUniformLocation(programHandle, "intensity");
    }

    @Override
    protected final void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(intensityLocation, intensity);
    }

    @Override
    public final void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // Locations are registered again only when fewer than two exist or a different source
        // arrives. This keeps the frame source at input 0 and this filter, used as the key for the
        // mask, at input 1.
        if (filterLocations.size() < 2 || !source.equals(filterLocations.get(0))) {
            clearRegisteredFilterLocations();
            registerFilterLocation(source, 0);
            registerFilterLocation(this, 1);
        }

        // textureId 0 means no mask texture exists yet, either at the start or after
        // releaseFrameBuffer or destroy.
        if (textureId == 0 || bitmapDirty) {
            if (textureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = 0;
            }
            textureId = ImageHelper.bitmapToTexture(maskBitmap);
            bitmapDirty = false;
        }

        // The mask texture is delivered first, under the key registered at location 1, and then
        // the source frame.
        super.newTextureReady(textureId, this, newData);
        super.newTextureReady(texture, source, newData);
    }

    @Override
    public final void destroy() {
        super.destroy();
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    @Override
    public final void releaseFrameBuffer() {
        super.releaseFrameBuffer();
        // Dropping the texture here makes the next frame upload maskBitmap again.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }
}
