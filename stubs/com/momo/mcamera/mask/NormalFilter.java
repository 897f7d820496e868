/*
 * Stand-in for the camera filter library (a renderer): the pass-through filter.
 */
package com.momo.mcamera.mask;

public class NormalFilter extends project.android.imageprocessing.filter.colour.NormalFilter {
}
