/*
 * Stand-in for the camera filter library (a renderer): the listener type of sticker blending.
 */
package com.momo.mcamera.mask;

public class StickerBlendFilter {
    public interface StickerStateChangeListener {
        void stickerStateChanged(MaskModel maskModel, boolean shown);
    }
}
