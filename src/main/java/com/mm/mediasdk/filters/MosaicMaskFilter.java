/*
 * Pixelates the upstream frame only inside a masked area. setMosaicBitmap only stores the bitmap
 * and marks it dirty. The GL texture is built lazily in newTextureReady, on the frame-delivering
 * thread, and is rebuilt whenever the mask changes or a previous texture was deleted. Each frame
 * first binds the mask texture to slot 1 and then the frame to slot 0. destroy and
 * releaseFrameBuffer both delete the mask texture, so a later frame rebuilds it.
 */
package com.mm.mediasdk.filters;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import project.android.imageprocessing.filter.MultiInputFilter;
import project.android.imageprocessing.helper.ImageHelper;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Two-input mosaic: input 0 is the upstream frame, input 1 a texture made from the mosaic mask.
 * Where the mask's alpha is at least 0.5 the frame shows as square cells of mosaicSize (in
 * texture coordinates), elsewhere unchanged.
 */
public final class MosaicMaskFilter extends MultiInputFilter {
    /**
     * Each pixel samples the centre of its cell: with mosaicSize 0.02 and coordinate 0.037,
     * floor(1.85) = 1, plus 0.5 gives 1.5, times 0.02 gives 0.03. So every coordinate in [0.02,
     * 0.04) shows the colour at 0.03. step(0.5, mask) is 1 for alpha of 0.5 or more, which picks
     * the mosaic colour.
     */
    private static final String SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture0;\n" +
            "uniform sampler2D inputImageTexture1;\n" +
            "uniform float mosaicSize;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main(){\n" +
            "   vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
            "   vec2 cell = (floor(textureCoordinate / mosaicSize) + 0.5) * mosaicSize;\n" +
            "   vec4 mosaic = texture2D(inputImageTexture0, cell);\n" +
            "   float mask = texture2D(inputImageTexture1, textureCoordinate).a;\n" +
            "   gl_FragColor = mix(color, mosaic, step(0.5, mask));\n" +
            "}\n";

    private Bitmap mosaicBitmap;
    private boolean bitmapDirty;
    private int textureId;
    private int mosaicSizeLocation = -1;
    /**
     * Cell edge in texture coordinates, sent to the shader on each pass; 0.02 gives 50 cells
     * across each axis.
     */
    float mosaicSize = 0.02F;

    public MosaicMaskFilter() {
        super(2);
    }

    /**
     * The mask stays the caller's bitmap; its texture is rebuilt on the next frame.
     */
    public final void setMosaicBitmap(Bitmap bitmap) {
        mosaicBitmap = bitmap;
        bitmapDirty = true;
    }

    @Override
    protected final String getFragmentShader() {
        return SHADER;
    }

    @Override
    protected final void initShaderHandles() {
        super.initShaderHandles();
        mosaicSizeLocation = GLES20.glGetUniformLocation(programHandle, "mosaicSize");
    }

    @Override
    protected final void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(mosaicSizeLocation, mosaicSize);
    }

    @Override
    public final void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        // The slots are rebuilt on the first frame and whenever a different upstream source
        // appears. Slot 1 is registered to this filter itself, so the mask texture passed with
        // this as its source lands in inputImageTexture1.
        if (filterLocations.size() < 2 || !source.equals(filterLocations.get(0))) {
            clearRegisteredFilterLocations();
            registerFilterLocation(source, 0);
            registerFilterLocation(this, 1);
        }
        // A textureId of 0 means no texture exists yet or it was deleted; the old texture is
        // deleted before the new one is made so replaced masks do not accumulate.
        if (textureId == 0 || bitmapDirty) {
            deleteMaskTexture();
            textureId = ImageHelper.bitmapToTexture(mosaicBitmap);
            bitmapDirty = false;
        }
        // The mask is handed in before the upstream frame, so both inputs of the round carry
        // current textures.
        super.newTextureReady(textureId, this, newData);
        super.newTextureReady(texture, source, newData);
    }

    @Override
    public final void destroy() {
        super.destroy();
        deleteMaskTexture();
    }

    @Override
    public final void releaseFrameBuffer() {
        super.releaseFrameBuffer();
        deleteMaskTexture();
    }

    /**
     * Resetting to 0 makes the next newTextureReady rebuild the texture and makes repeated destroy
     * or release calls delete nothing twice.
     */
    private void deleteMaskTexture() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }
}
