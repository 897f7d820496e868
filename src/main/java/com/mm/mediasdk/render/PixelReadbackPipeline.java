/*
 * Renders frames like its parent pipeline. When readbackPending is set, it also copies the
 * finished frame into an ARGB Bitmap and hands it to bitmapListener. drawListener is called before
 * every frame. The surface size stored in onSurfaceChanged sets the size of the readback.
 */
package com.mm.mediasdk.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import project.android.imageprocessing.FastImageProcessingPipeline;

public final class PixelReadbackPipeline extends FastImageProcessingPipeline {

    public interface BitmapListener {
        void onBitmapReady(Bitmap bitmap);
    }

    public interface DrawListener {
        void onBeforeDraw();
    }

    /**
     * Set to true to capture the next drawn frame. It is cleared right after that frame, so one
     * request gives one bitmap.
     */
    public boolean readbackPending = false;
    public BitmapListener bitmapListener;
    public DrawListener drawListener;

    private int surfaceWidth;
    private int surfaceHeight;

    @Override
    public final void onSurfaceChanged(GL10 gl, int w, int h) {
        super.onSurfaceChanged(gl, w, h);
        surfaceWidth = w;
        surfaceHeight = h;
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        if (drawListener != null) {
            drawListener.onBeforeDraw();
        }
        super.onDrawFrame(gl);

        if (!readbackPending) return;
        readbackPending = false;

        int w = surfaceWidth;
        int h = surfaceHeight;
        // Each capture allocates two full-size buffers, one for the raw GL rows and one for the
        // flipped result.
        int[] pixels = new int[w * h];
        int[] flipped = new int[w * h];

        IntBuffer buf = IntBuffer.wrap(pixels);
        buf.position(0);
        // GL returns rows starting from the bottom of the surface. On a little-endian device the
        // RGBA bytes read into ints come out as ABGR.
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);

        // Vertical flip and red/blue channel swap for ARGB bitmap
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pixel = pixels[y * w + x];
                // R and B swap
                int r = (pixel >> 16) & 0xff;
                // Keeps alpha and green and swaps the other two bytes, so 0xAABBCCDD becomes
                // 0xAADDCCBB.
                pixel = (pixel & 0xff00ff00) | ((pixel << 16) & 0xff0000) | r;
                // Row y goes to row h - y - 1, so with h = 4 the bottom GL row 0 becomes bitmap
                // row 3.
                flipped[(h - y - 1) * w + x] = pixel;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(flipped, w, h, Bitmap.Config.ARGB_8888);
        // The bitmap is created even when no listener is set, and it is delivered inside
        // onDrawFrame before the method returns.
        if (bitmapListener != null) {
            bitmapListener.onBitmapReady(bitmap);
        }
    }
}
