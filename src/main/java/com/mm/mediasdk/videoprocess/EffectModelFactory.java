/*
 * Assembles EffectModel commands for media processing. Each static build method starts a Builder
 * on a media path, adds video cuts and looped source audio, optionally adds one looped background
 * track, and then calls build. The Builder creates each effect container the first time a call
 * needs it, so loopAudio and the background tracks share one AudioEffects. build then fills any
 * container that is still missing with an empty one.
 */
package com.mm.mediasdk.videoprocess;

import com.immomo.moment.mediautils.cmds.AudioBackground;
import com.immomo.moment.mediautils.cmds.AudioEffects;
import com.immomo.moment.mediautils.cmds.EffectModel;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class EffectModelFactory {

    /**
     * addVideoCuts and loopAudio touch separate containers, so their order does not matter. A null
     * videoCuts leaves the video effects empty.
     */
    public static final EffectModel buildCutModel(String path, float ratio, List<VideoCut> videoCuts) {
        return newBuilder(path)
                .addVideoCuts(videoCuts)
                .loopAudio(ratio).build();
    }

    public static final EffectModel buildBackgroundModel(String path, float ratio,
                                                         String backgroundPath, float backgroundRatio, int start, int end,
                                                         List<VideoCut> videoCuts) {
        return newBuilder(path)
                .loopAudio(ratio)
                .addVideoCuts(videoCuts)
                .addAudioBackground(backgroundPath, backgroundRatio, start, end).build();
    }

    private static EffectModelFactory.Builder newBuilder(String path) {
        return new EffectModelFactory.Builder(path);
    }

    public static final class Builder {
        private String mediaPath;
        private List<VideoCut> videoCuts;
        private VideoEffects videoEffects;
        private List<AudioBackground> audioBackgrounds;
        private AudioEffects.AudioSource audioSource;
        private AudioEffects audioEffects;

        public Builder(String path) {
            this.mediaPath = path;
        }

        /**
         * A null collection is ignored, but a non-null one, even an empty one, makes the builder
         * create its cut list and the VideoEffects if absent. The list is passed to setVideoCuts
         * only once, when it is created, and later calls add to that same list. Cuts from repeated
         * calls therefore pile up in call order, with duplicates kept.
         */
        public final EffectModelFactory.Builder addVideoCuts(Collection<VideoCut> videoCuts) {
            if (videoCuts != null) {
                if (this.videoCuts == null) {
                    this.videoCuts = new ArrayList<VideoCut>();
                    if (this.videoEffects == null) {
                        this.videoEffects = new VideoEffects();
                    }

                    this.videoEffects.setVideoCuts(this.videoCuts);
                }
                this.videoCuts.addAll(videoCuts);
            }
            return this;
        }

        /**
         * A repeated call keeps the same AudioSource and only replaces the ratio, so the last
         * ratio wins. Cycle is set to true on every call.
         */
        public final EffectModelFactory.Builder loopAudio(float ratio) {
            if (this.audioSource == null) {
                this.audioSource = new AudioEffects.AudioSource();
                if (this.audioEffects == null) {
                    this.audioEffects = new AudioEffects();
                }

                this.audioEffects.setAudioSource(this.audioSource);
            }
            this.audioSource.setCycle(true);
            this.audioSource.setRatio(ratio);
            return this;
        }

        /**
         * Each call appends a new looped background entry. Nothing checks start against end or
         * drops duplicates.
         */
        public final EffectModelFactory.Builder addAudioBackground(String bgPath, float bgRatio,
                                                                   int start, int end) {
            AudioBackground audioBackground = new AudioBackground();
            audioBackground.setBgPath(bgPath);
            audioBackground.setRatio(bgRatio);
            audioBackground.setStart(start);
            audioBackground.setEnd(end);
            audioBackground.setCycle(true);
            return this.appendAudioBackground(audioBackground);
        }

        private EffectModelFactory.Builder appendAudioBackground(AudioBackground audioBackground) {
            if (this.audioBackgrounds == null) {
                this.audioBackgrounds = new ArrayList<AudioBackground>();
                if (this.audioEffects == null) {
                    this.audioEffects = new AudioEffects();
                }

                this.audioEffects.setAudioBackgrounds(this.audioBackgrounds);
            }

            this.audioBackgrounds.add(audioBackground);
            return this;
        }

        /**
         * Missing containers are filled with empty ones and kept in the builder, so every built
         * model gets non-null video and audio effects. A second build call returns a new
         * EffectModel holding the same effect objects.
         */
        public final EffectModel build() {
            EffectModel effectModel = new EffectModel();
            effectModel.setMediaPath(this.mediaPath);
            if (this.videoEffects == null) {
                this.videoEffects = new VideoEffects();
            }

            effectModel.setVideoEffects(this.videoEffects);
            if (this.audioEffects == null) {
                this.audioEffects = new AudioEffects();
            }

            effectModel.setAudioEffects(this.audioEffects);
            return effectModel;
        }
    }
}
