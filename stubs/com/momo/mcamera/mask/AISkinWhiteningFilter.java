/*
 * Stand-in for the camera filter library (a renderer): holds the whitening filter and its level.
 */
package com.momo.mcamera.mask;

import android.content.Context;

import project.android.imageprocessing.filter.BasicFilter;

public class AISkinWhiteningFilter {
    public float skinLightLevel;
    private final BasicFilter filter = new BasicFilter();

    public BasicFilter getSkinWhiteningFilter(Context context, VersionType.CXSkinVersion version) {
        return filter;
    }

    public void setSkinLightLevel(float level) {
        skinLightLevel = level;
    }
}
