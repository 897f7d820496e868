/*
 * Working replacement for the camera library's recorder settings: the camera to start with
 * (RecorderConstants.CameraType: 1 front, 0 back).
 */
package com.core.glcore.config;

public class MRConfig {
    private int defaultCamera = 1;

    public int getDefaultCamera() {
        return defaultCamera;
    }

    public void setDefaultCamera(int defaultCamera) {
        this.defaultCamera = defaultCamera;
    }
}
