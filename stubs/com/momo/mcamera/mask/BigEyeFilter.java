/*
 * Stand-in for the camera filter library (a renderer): the big-eye warp.
 */
package com.momo.mcamera.mask;

import project.android.imageprocessing.filter.BasicFilter;

public class BigEyeFilter extends BasicFilter {
    public float eyeScale;

    public void setEyeScale(float scale) {
        eyeScale = scale;
    }
}
