/*
 * Working replacement for the base library's SDK settings: the app id and the SDK version.
 */
package com.mm.base;

public final class SDKConfig {
    private static volatile String appId;
    private static volatile String versionName;
    private static volatile int versionCode;

    public static void setAppid(String id) {
        appId = id;
    }

    public static void setVersion(String name, int code) {
        versionName = name;
        versionCode = code;
    }
}
