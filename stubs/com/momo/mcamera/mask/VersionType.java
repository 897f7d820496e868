/*
 * Stand-in for the camera filter library (a renderer): the skin beauty versions.
 */
package com.momo.mcamera.mask;

public class VersionType {
    public enum CXSkinVersion {
        VersionType1, VersionType2, VersionType3
    }
}
