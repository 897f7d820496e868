/*
 * Stand-in for the camera filter library (a renderer): the thin-face warp.
 */
package com.momo.mcamera.mask;

import project.android.imageprocessing.filter.BasicFilter;

public class FaceWarpFilter extends BasicFilter {
    public float thinScale;

    public void setThinScale(float scale) {
        thinScale = scale;
    }
}
