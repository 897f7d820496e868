/*
 * Working replacement for the camera library's face rig registry: holds the one handler.
 */
package com.core.glcore.util;

public final class FacerigHelper {
    public static volatile FaceRigHandler handler;

    public static void registerFaceRigHandler(FaceRigHandler faceRigHandler) {
        handler = faceRigHandler;
    }

    public static void unregisterFaceRigHandler() {
        handler = null;
    }
}
