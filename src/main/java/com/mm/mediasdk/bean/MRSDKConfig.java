/*
 * Holds the settings an SDK setup needs: an MRConfig, the beauty-face skin version and whether the
 * audio recorder is on. The constructor is private, so the nested Builder is the only way to
 * create one, and the values cannot change afterwards. The Builder starts from VersionType1 with
 * audio recording on, so callers only need to call the setters for values that differ.
 */
package com.mm.mediasdk.bean;

import com.core.glcore.config.MRConfig;
import com.momo.mcamera.mask.VersionType;

public class MRSDKConfig {

    private final MRConfig mrConfig;
    private final VersionType.CXSkinVersion beautyFaceVersion;
    private final boolean enableAudioRecorder;

    private MRSDKConfig(MRConfig mrConfig, VersionType.CXSkinVersion beautyFaceVersion,
                        boolean enableAudioRecorder) {
        this.mrConfig = mrConfig;
        this.beautyFaceVersion = beautyFaceVersion;
        this.enableAudioRecorder = enableAudioRecorder;
    }

    public MRConfig getMrConfig() {
        return mrConfig;
    }

    public VersionType.CXSkinVersion getBeautyFaceVersion() {
        return beautyFaceVersion;
    }

    public boolean isEnableAudioRecorder() {
        return enableAudioRecorder;
    }

    public static class Builder {

        private final MRConfig mrConfig;
        /**
         * Skin version used when setBeautyFaceVersion is never called.
         */
        private VersionType.CXSkinVersion beautyFaceVersion = VersionType.CXSkinVersion.VersionType1;
        private boolean enableAudioRecorder = true;

        public Builder(MRConfig mrConfig) {
            this.mrConfig = mrConfig;
        }

        public Builder setBeautyFaceVersion(VersionType.CXSkinVersion beautyFaceVersion) {
            this.beautyFaceVersion = beautyFaceVersion;
            return this;
        }

        public Builder setEnableAudioRecorder(boolean enableAudioRecorder) {
            this.enableAudioRecorder = enableAudioRecorder;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so later setter calls do
         * not change configs already built.
         */
        public MRSDKConfig build() {
            return new MRSDKConfig(mrConfig, beautyFaceVersion, enableAudioRecorder);
        }
    }
}
