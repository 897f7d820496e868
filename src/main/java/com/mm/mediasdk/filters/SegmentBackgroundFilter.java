package com.mm.mediasdk.filters;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import project.android.imageprocessing.filter.MultiInputFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.helper.ImageHelper;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Three-input cut-out: input 0 is the upstream frame, input 1 a texture made from the segment
 * mask and input 2 one made from the background, both stretched over the frame. The frame shows
 * where the mask's alpha is set and the background where it is clear.
 */
public final class SegmentBackgroundFilter extends MultiInputFilter {
    /**
     * Unlike the mosaic, this blends by alpha rather than stepping. A mask alpha of 0.25 gives 25%
     * frame and 75% background.
     */
    private static final String SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture0;\n" +
            "uniform sampler2D inputImageTexture1;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main(){\n" +
            "   vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
            "   float mask = texture2D(inputImageTexture1, textureCoordinate).a;\n" +
            "   vec4 background = texture2D(inputImageTexture2, textureCoordinate);\n" +
            "   gl_FragColor = mix(background, color, mask);\n" +
            "}\n";

    public final Bitmap maskBitmap;
    public final Bitmap backgroundBitmap;
    // The source that the background texture comes from, so that it has a slot of its own.
    private final NormalFilter backgroundInput = new NormalFilter();
    private int maskTextureId;
    private int backgroundTextureId;

    public SegmentBackgroundFilter(Bitmap maskBitmap, Bitmap backgroundBitmap) {
        super(3);
        this.maskBitmap = maskBitmap;
        this.backgroundBitmap = backgroundBitmap;
    }

    @Override
    protected final String getFragmentShader() {
        return SHADER;
    }

    @Override
    public final void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // Three slots: 0 is the frame, 1 uses this filter as the key for the mask, and 2 uses
        // backgroundInput as the key for the background. backgroundInput only serves as a key here
        // and is never fed a frame.
        if (filterLocations.size() < 3 || !source.equals(filterLocations.get(0))) {
            clearRegisteredFilterLocations();
            registerFilterLocation(source, 0);
            registerFilterLocation(this, 1);
            registerFilterLocation(backgroundInput, 2);
        }
        // Both textures are built together and tracked through maskTextureId alone. The bitmaps
        // are final, so they are uploaded once per GL lifetime.
        if (maskTextureId == 0) {
            maskTextureId = ImageHelper.bitmapToTexture(maskBitmap);
            backgroundTextureId = ImageHelper.bitmapToTexture(backgroundBitmap);
        }
        // Mask and background go in before the frame, so both are in place when the frame arrives.
        super.newTextureReady(maskTextureId, this, newData);
        super.newTextureReady(backgroundTextureId, backgroundInput, newData);
        super.newTextureReady(texture, source, newData);
    }

    @Override
    public final void destroy() {
        super.destroy();
        deleteTextures();
    }

    @Override
    public final void releaseFrameBuffer() {
        super.releaseFrameBuffer();
        deleteTextures();
    }

    /**
     * backgroundTextureId is only set alongside maskTextureId, so testing the mask id covers both
     * deletes.
     */
    private void deleteTextures() {
        if (maskTextureId != 0) {
            GLES20.glDeleteTextures(2, new int[]{maskTextureId, backgroundTextureId}, 0);
            maskTextureId = 0;
            backgroundTextureId = 0;
        }
    }
}
