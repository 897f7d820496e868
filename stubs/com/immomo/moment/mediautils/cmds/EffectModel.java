/*
 * Working replacement for the editing engine's model of one edit: the media and its effects.
 */
package com.immomo.moment.mediautils.cmds;

public class EffectModel {
    private String mediaPath;
    private VideoEffects videoEffects;
    private AudioEffects audioEffects;

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public VideoEffects getVideoEffects() {
        return videoEffects;
    }

    public void setVideoEffects(VideoEffects videoEffects) {
        this.videoEffects = videoEffects;
    }

    public AudioEffects getAudioEffects() {
        return audioEffects;
    }

    public void setAudioEffects(AudioEffects audioEffects) {
        this.audioEffects = audioEffects;
    }
}
