/*
 * Stand-in for the camera library's CV result of one frame (the CV engine is not rebuilt): the
 * frame's size.
 */
package com.core.glcore.cv;

public class MMCVInfo {
    public int width;
    public int height;
}
