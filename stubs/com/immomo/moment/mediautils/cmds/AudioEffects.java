/*
 * Working replacement for the editing engine's audio effects bean.
 */
package com.immomo.moment.mediautils.cmds;

import java.util.List;

public class AudioEffects {
    private AudioSource audioSource;
    private List<AudioBackground> audioBackgrounds;

    public void setAudioSource(AudioSource audioSource) {
        this.audioSource = audioSource;
    }

    public List<AudioBackground> getAudioBackgrounds() {
        return audioBackgrounds;
    }

    public void setAudioBackgrounds(List<AudioBackground> audioBackgrounds) {
        this.audioBackgrounds = audioBackgrounds;
    }

    public static class AudioSource {
        private boolean cycle;
        private float ratio;

        public void setCycle(boolean cycle) {
            this.cycle = cycle;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }
    }
}
