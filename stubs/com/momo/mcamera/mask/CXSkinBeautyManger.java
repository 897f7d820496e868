/*
 * Stand-in for the camera filter library (a renderer): makes the skin filter of a skin version
 * and keeps its level.
 */
package com.momo.mcamera.mask;

import android.content.Context;

public class CXSkinBeautyManger {
    private final BaseSkinComposeFilter skinBeautyFilter = new BaseSkinComposeFilter();

    public CXSkinBeautyManger(Context context, VersionType.CXSkinVersion version) {
    }

    public BaseSkinComposeFilter getSkinBeautyFilter() {
        return skinBeautyFilter;
    }

    public void setSkinLevel(float level) {
        skinBeautyFilter.skinLevel = level;
    }

    public float getSkinLevel() {
        return skinBeautyFilter.skinLevel;
    }
}
