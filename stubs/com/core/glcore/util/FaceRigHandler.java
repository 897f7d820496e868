/*
 * Working replacement for the camera library's face rig callback type.
 */
package com.core.glcore.util;

public interface FaceRigHandler {
    class FaceRigAnim {
    }

    void onStartFaceRigModel();

    void onStopFaceRigModel();

    byte[] onLoadFaceRigModel();

    byte[] onLoadFdModel();

    byte[] onLoadFaModel();

    byte[] onAssembleFaceRigFeature();

    void onSaveFadeRigFeature(byte[] data);

    void onFaceRigStatusChanged(boolean isFaceRigReady, FaceRigAnim faceRig);

    void onFaceDetect(int status);
}
