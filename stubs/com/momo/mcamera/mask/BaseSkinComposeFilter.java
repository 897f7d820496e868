/*
 * Stand-in for the camera filter library (a renderer): the skin smoothing filter.
 */
package com.momo.mcamera.mask;

import project.android.imageprocessing.filter.BasicFilter;

public class BaseSkinComposeFilter extends BasicFilter {
    public float skinLevel;
}
