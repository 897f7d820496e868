/*
 * Stand-in for the editing engine (decoder, encoder and renderer are not rebuilt). It keeps the
 * state its callers read back: the effect model, play state and position, preview or export mode,
 * the filter it renders, the stickers by view id, the surface and each setting it is handed.
 * Export and pitch shift copy the input file unchanged and report as the engine would.
 */
package com.immomo.moment.recorder;

import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.AudioSpeedControlPlayer;
import com.immomo.moment.mediautils.cmds.EffectModel;
import com.immomo.moment.mediautils.cmds.TimeRangeScale;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.momo.mcamera.mask.MaskModel;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import project.android.imageprocessing.filter.BasicFilter;

public class MomoRecorder {
    public final Map<Integer, MaskModel> maskModels = new HashMap<>();
    public final Map<Integer, float[]> maskPlaces = new HashMap<>();
    public EffectModel effectModel;
    public BasicFilter renderFilter;
    public boolean playing;
    public boolean previewMode = true;
    public long position;
    public Object surface;
    public int[] outVideoInfo;
    public boolean useH264;
    public int[] outAudioInfo;
    public boolean iFrameOnly;
    public boolean loopBack;
    public float srcAudioRatio;
    public float musicAudioRatio;
    public boolean seekStatus;
    public boolean audioMixMode;
    public int encoderMode;
    public boolean softAudioDecoder;
    public List<VideoCut> cuts;
    public List<TimeRangeScale> timeRanges;
    public long effectDuration;
    public boolean isFront;
    public boolean reverse;
    public int pitchShiftMode;
    private boolean needAutoPlay = true;
    private final AudioSpeedControlPlayer mediaReader = new AudioSpeedControlPlayer(false);
    private MRecorderActions.OnProcessErrorListener errorListener;
    private MRecorderActions.OnPlayingStatusListener playingStatusListener;
    private MRecorderActions.OnProcessProgressListener progressListener;

    public boolean prepare(EffectModel model) {
        if (model.getMediaPath() == null || !new File(model.getMediaPath()).exists()) {
            if (errorListener != null) {
                errorListener.onErrorCallback(-1, 0);
            }
            return false;
        }
        updateEffectModel(model);
        return true;
    }

    public void updateEffectModel(EffectModel model) {
        effectModel = model;
        mediaReader.setDataSource(model.getMediaPath());
    }

    public void setRenderFilter(BasicFilter filter) {
        renderFilter = filter;
    }

    public void addFilterToDestory(BasicFilter filter) {
        filter.destroy();
    }

    public void setOutVideoInfo(int width, int height, int fps, int bitrate, boolean useH264) {
        outVideoInfo = new int[]{width, height, fps, bitrate};
        this.useH264 = useH264;
    }

    public void setOutAudioInfo(int channels, int channelsPerSample, int sampleRate, int bitrate) {
        outAudioInfo = new int[]{channels, channelsPerSample, sampleRate, bitrate};
    }

    public void setIFrameOnly(boolean iFrameOnly) {
        this.iFrameOnly = iFrameOnly;
    }

    public void setLoopBack(boolean loop) {
        loopBack = loop;
    }

    public void setPlayingSrcAudioRatio(float ratio) {
        srcAudioRatio = ratio;
    }

    public void setPlayingMusicAudioRatio(float ratio) {
        musicAudioRatio = ratio;
    }

    public void setSeekStatus(boolean supposeToSeek) {
        seekStatus = supposeToSeek;
    }

    public void setAudioMixMode(boolean mixMode) {
        audioMixMode = mixMode;
    }

    public void setMediaEncoderMode(int mode) {
        encoderMode = mode;
    }

    public void setSoftAudioDecoder(boolean isSoftAudioDecoder) {
        softAudioDecoder = isSoftAudioDecoder;
    }

    public void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener listener) {
        errorListener = listener;
    }

    public void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener listener) {
        playingStatusListener = listener;
    }

    public void setOnProcessProgressListener(MRecorderActions.OnProcessProgressListener listener) {
        progressListener = listener;
    }

    public void addScreenSurface(SurfaceHolder holder) {
        surface = holder;
    }

    public void addSurfaceTexture(SurfaceTexture texture) {
        surface = texture;
    }

    public void setNeedAutoPlay(boolean autoPlay) {
        needAutoPlay = autoPlay;
    }

    public void startPreview() {
        previewMode = true;
        setPlaying(needAutoPlay && effectModel != null);
    }

    public boolean playVideo() {
        setPlaying(effectModel != null);
        return playing;
    }

    public void restartVideo(SurfaceTexture texture) {
        addSurfaceTexture(texture);
        position = 0;
        setPlaying(effectModel != null);
    }

    public void seek(long ms, boolean onlyKeyFrame) {
        position = Math.max(0, Math.min(ms, getDuration()));
    }

    public void pause() {
        setPlaying(false);
    }

    public void resume() {
        setPlaying(effectModel != null);
    }

    public void stopPreview() {
        setPlaying(false);
        position = 0;
    }

    private void setPlaying(boolean play) {
        if (play != playing) {
            playing = play;
            if (playingStatusListener != null) {
                playingStatusListener.onPlayingStatusChanged(play);
            }
        }
    }

    public long getDuration() {
        return effectModel == null ? 0 : mediaReader.getDuration();
    }

    public void updateEffect(List<VideoCut> cuts, List<TimeRangeScale> timeList, long duration,
                             boolean isFront, boolean reverse) {
        this.cuts = cuts;
        this.isFront = isFront;
        timeRanges = timeList;
        effectDuration = duration;
        this.reverse = reverse;
    }

    public void makeVideo(String savePath) {
        setPlaying(false);
        previewMode = false;
        try {
            Files.copy(new File(effectModel.getMediaPath()).toPath(), new File(savePath).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | RuntimeException e) {
            if (errorListener != null) {
                errorListener.onErrorCallback(-2, 0);
            }
            return;
        }
        if (progressListener != null) {
            progressListener.onProcessProgress(1.0f);
            progressListener.onProcessFinished();
        }
    }

    public void changeToPreviewMode() {
        previewMode = true;
    }

    public void setPitchShiftProcessMode(String path, String output, int mode,
                                         MRecorderActions.DataProcessListener listener) {
        pitchShiftMode = mode;
        try {
            Files.copy(new File(path).toPath(), new File(output).toPath(), StandardCopyOption.REPLACE_EXISTING);
            listener.onProcessFinished();
        } catch (IOException | RuntimeException e) {
            listener.onErrorCallback(-1);
        }
    }

    public void addMaskModel(MaskModel maskModel, int viewId, float x, float y) {
        maskModels.put(viewId, maskModel);
        maskPlaces.put(viewId, new float[]{x, y, 1.0f, 0, 0, 0});
    }

    /**
     * Moves the sticker to the touch point; distance is the scale, distance1 the rotation.
     */
    public void updateMaskModel(PointF point, float distance, float distance1, int viewId) {
        float[] place = maskPlaces.get(viewId);
        if (place != null) {
            place[0] = point.x;
            place[1] = point.y;
            place[2] = distance;
            place[3] = distance1;
        }
    }

    public void setStickerTimeRange(int viewId, long max, long current) {
        float[] place = maskPlaces.get(viewId);
        if (place != null) {
            place[4] = current;
            place[5] = max;
        }
    }

    public void removeMaskModel(int viewId) {
        maskModels.remove(viewId);
        maskPlaces.remove(viewId);
    }

    public void release() {
        setPlaying(false);
        mediaReader.release();
        renderFilter = null;
        errorListener = null;
        playingStatusListener = null;
        progressListener = null;
    }
}
