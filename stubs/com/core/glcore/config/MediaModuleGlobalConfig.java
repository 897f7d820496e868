/*
 * Working replacement for the camera library's module check: CV is there when the CV center is
 * on the class path.
 */
package com.core.glcore.config;

public final class MediaModuleGlobalConfig {
    public static boolean hasCV() {
        try {
            Class.forName("com.immomo.cvcenter.CVCenter");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
