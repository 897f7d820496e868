/*
 * Stand-in for the editing engine (decoder, encoder and renderer are not rebuilt). It keeps the
 * state its callers read back: the effect model, play state and position, preview or export mode,
 * the filter it renders, the stickers by view id and its settings. Export and pitch shift copy
 * the input file unchanged and report as the engine would.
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
    public final Map<String, Object> settings = new HashMap<>();
    public final Map<Integer, MaskModel> maskModels = new HashMap<>();
    public final Map<Integer, float[]> maskPlaces = new HashMap<>();
    public EffectModel effectModel;
    public BasicFilter renderFilter;
    public boolean playing;
    public boolean previewMode = true;
    public long position;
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

    public void set(String name, Object value) {
        settings.put(name, value);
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
        settings.put("surface", holder);
    }

    public void addSurfaceTexture(SurfaceTexture texture) {
        settings.put("surface", texture);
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
        settings.put("cuts", cuts);
        settings.put("isFront", isFront);
        settings.put("timeRanges", timeList);
        settings.put("effectDuration", duration);
        settings.put("reverse", reverse);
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
        settings.put("pitchShiftMode", mode);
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
