/*
 * Working replacement for the model downloader's settings type.
 */
package com.immomo.resdownloader.utils;

public abstract class SDKConfig {
    public abstract String getAppId();

    public abstract boolean autoDownload();
}
