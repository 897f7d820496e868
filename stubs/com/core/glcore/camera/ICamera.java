/*
 * Working replacement for the camera library's camera listener type.
 */
package com.core.glcore.camera;

public interface ICamera {
    interface onCameraSetListener {
        void onCameraSet(boolean isFront);
    }
}
