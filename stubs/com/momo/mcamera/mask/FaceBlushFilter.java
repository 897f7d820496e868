/*
 * Stand-in for the camera filter library (a renderer): the blush filter.
 */
package com.momo.mcamera.mask;

import project.android.imageprocessing.filter.BasicFilter;

public class FaceBlushFilter extends BasicFilter {
    public float intensity;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
