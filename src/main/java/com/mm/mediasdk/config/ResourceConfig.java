/*
 * Gives the resource downloader a fixed app id, taken at construction, and returns false from
 * autoDownload.
 */
package com.mm.mediasdk.config;

import com.immomo.resdownloader.utils.SDKConfig;

public final class ResourceConfig extends SDKConfig {
    private final String appId;

    public ResourceConfig(String appId) {
        this.appId = appId;
    }

    @Override
    public final String getAppId() {
        return this.appId;
    }

    @Override
    public final boolean autoDownload() {
        return false;
    }
}
