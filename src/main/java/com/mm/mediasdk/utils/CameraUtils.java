/*
 * Answers whether a front camera is available from the camera count reported by
 * android.hardware.Camera.
 */
package com.mm.mediasdk.utils;

import android.hardware.Camera;

public class CameraUtils {


    /**
     * 是否支持前置摄像头
     */
    public static boolean isSupportFrontCamera() {
        int cameraCount = Camera.getNumberOfCameras();
        //含有两个及以上的摄像头,表示支持前置摄像头
        if (cameraCount >= 2) {
            return true;
        } else {
            return false;
        }
    }
}
