/*
 * Stand-in for the camera filter library (a renderer): blends a bitmap over the frame.
 */
package com.momo.mcamera.filtermanager.filterext;

import android.graphics.Bitmap;

import project.android.imageprocessing.filter.BasicFilter;

public class BitmapBlendFilter extends BasicFilter {
    public Bitmap blendBitmap;

    public void setBlendBitmap(Bitmap bitmap) {
        this.blendBitmap = bitmap;
    }
}
