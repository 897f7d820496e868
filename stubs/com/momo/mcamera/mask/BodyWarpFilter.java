/*
 * Stand-in for the camera filter library (a renderer): the body-width and leg-length warp.
 */
package com.momo.mcamera.mask;

import project.android.imageprocessing.filter.BasicFilter;

public class BodyWarpFilter extends BasicFilter {
    public float bodyWidth;
    public float legLength;

    public void setBodyWidth(float value) {
        bodyWidth = value;
    }

    public void setLegLength(float value) {
        legLength = value;
    }
}
