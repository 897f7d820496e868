/*
 * Checks that a pipeline reading GL pixels back turns one 2x2 frame into exactly one Bitmap,
 * flipped top to bottom and with red and blue swapped. A Robolectric shadow of GLES20 replaces
 * glReadPixels, so the pipeline gets a fixed int array instead of GPU output. The test sets the
 * listener and size, draws frames with and without a pending readback, and then checks each pixel.
 */
package com.mm.mediasdk.render;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PixelReadbackPipelineTest.ShadowReadPixels.class)
public class PixelReadbackPipelineTest {
    /** GLES20 as Robolectric shadows it, with glReadPixels giving a known frame. */
    @Implements(GLES20.class)
    public static class ShadowReadPixels extends ShadowGLES20 {
        /**
         * Static and shared with the test, which sets it before any draw; each read copies the
         * whole array into the caller's buffer.
         */
        public static int[] frame;
        /**
         * Optional hook run just before the copy; null skips it, and the test clears it first
         * because the field is static.
         */
        public static Runnable onRead;

        /**
         * Ignores position, size, format and type, and casts the buffer to IntBuffer, so the
         * pipeline must pass an IntBuffer with room for frame.length ints, or the call throws.
         */
        @Implementation
        protected static void glReadPixels(int x, int y, int w, int h, int format, int type, Buffer pixels) {
            if (onRead != null) {
                onRead.run();
            }
            ((IntBuffer) pixels).put(frame);
        }
    }

    @Test
    public void readbackFlipsRowsAndSwapsRedAndBlueOnce() {
        // GL rows start at the bottom; each int holds the bytes R, G, B, A from the low end.
        ShadowReadPixels.onRead = null;
        ShadowReadPixels.frame = new int[]{0xFF0000FF, 0xFF00FF00, 0xFFFF0000, 0x80102030};
        PixelReadbackPipeline pipeline = new PixelReadbackPipeline();
        List<Bitmap> bitmaps = new ArrayList<>();
        pipeline.bitmapListener = bitmaps::add;
        // The 2x2 size must match the four ints in frame, since the shadow always writes the whole
        // array.
        pipeline.onSurfaceChanged(null, 2, 2);
        // No readback is pending here, so this draw must not produce a bitmap.
        pipeline.onDrawFrame(null);
        pipeline.readbackPending = true;
        pipeline.onDrawFrame(null);
        // A second draw after the pending one must not read again; the count of 1 below shows the
        // flag is cleared after a single readback.
        pipeline.onDrawFrame(null);
        assertEquals(1, bitmaps.size());
        Bitmap bitmap = bitmaps.get(0);
        // Bitmap row 0 is the top, which is GL's second row, frame[2]. Its bytes from the low end
        // are R=00, G=00, B=FF, A=FF, giving ARGB 0xFF0000FF; with no swap, or two swaps, this
        // would read 0xFFFF0000.
        assertEquals(0xFF0000FF, bitmap.getPixel(0, 0));
        assertEquals(0xFFFF0000, bitmap.getPixel(0, 1));
        assertEquals(0xFF00FF00, bitmap.getPixel(1, 1));
        // Bytes of 0x80102030 are R=30, G=20, B=10, A=80, giving ARGB 0x80302010; the three colour
        // bytes all differ, so this shows that only bytes 0 and 2 trade places and that alpha
        // passes through.
        assertEquals(0x80302010, bitmap.getPixel(1, 0));
    }
}
