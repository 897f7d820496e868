/*
 * Drives the video editing engine. The constructor gives the engine one render chain: the preset
 * filter group, then the group of added filters, where the blend and watermark filters are also
 * appended. The engine prepares an effect model built from the media path, the cuts of the current
 * VideoEffects, the source audio ratio and an optional music track. Setters store these values so
 * that buildModel can rebuild the model after a change. Playback, export, sticker and audio
 * settings go straight to the engine.
 */
package com.mm.mediasdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.cmds.EffectModel;
import com.immomo.moment.mediautils.cmds.TimeRangeScale;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;
import com.immomo.moment.recorder.MomoRecorder;
import com.mm.mediasdk.filters.FilterGroupController;
import com.mm.mediasdk.utils.FilterUtils;
import com.mm.mediasdk.videoprocess.EffectModelFactory;
import com.mm.mediasdk.videoprocess.GroupFilterChain;
import com.mm.mediasdk.videoprocess.MoVideo;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.filtermanager.filterext.BitmapBlendFilter;
import com.momo.mcamera.mask.MaskModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;

/**
 * Video editing over the editing engine: the engine renders the preset split filter, then the
 * chain of added filters, blend and watermark.
 */
public class VideoProcessorImpl implements IVideoProcessor {
    final MomoRecorder recorder = new MomoRecorder();
    private final List<MMPresetFilter> presetFilters = new ArrayList<>();
    /**
     * Built from the presets alone; the constructor then points it at the engine.
     */
    private final FilterGroupController filterController = new FilterGroupController(presetFilters);
    private final GroupFilterChain filterChain = new GroupFilterChain();
    private BasicFilter blendFilter;
    private BasicFilter watermarkFilter;
    private String mediaPath;
    private String outPath;
    private VideoEffects videoEffects;
    private String musicPath;
    private int musicStart;
    private int musicEnd;
    /**
     * Source and music volumes as ratios; prepareVideo turns percentages into them, so 80 becomes
     * 0.8.
     */
    private float srcRatio = 1.0f;
    private float musicRatio = 1.0f;
    /**
     * Output size used to size the watermark overlay; setOutVideoInfo overwrites the 720x1280
     * default.
     */
    private int outWidth = 720;
    private int outHeight = 1280;

    VideoProcessorImpl() {
        filterController.momoRecorder = recorder;
        // Presets render first and the added-filter group second, so added filters, blend and
        // watermark work on the preset's output.
        recorder.setRenderFilter(new SingleLineGroupFilter(new ArrayList<>(
                Arrays.<BasicFilter>asList(filterController.filterGroup, filterChain.filterGroup))));
    }

    private EffectModel buildModel() {
        // Cuts come from the current VideoEffects and are null when none were set.
        List<VideoCut> cuts = videoEffects != null ? videoEffects.getVideoCuts() : null;
        // With music, a background model mixes the track at musicRatio between musicStart and
        // musicEnd; without it, a cut-only model is built.
        if (musicPath != null) {
            return EffectModelFactory.buildBackgroundModel(mediaPath, srcRatio, musicPath, musicRatio,
                    musicStart, musicEnd, cuts);
        }
        return EffectModelFactory.buildCutModel(mediaPath, srcRatio, cuts);
    }

    @Override
    public void setPitchShiftProcessMode(String path, String output, int pitchShiftMode,
                                         MRecorderActions.DataProcessListener listener) {
        recorder.setPitchShiftProcessMode(path, output, pitchShiftMode, listener);
    }

    @Override
    public void setOutVideoInfo(int width, int height, int fps, int bitrate) {
        // The short overload always asks for H264.
        setOutVideoInfo(width, height, fps, bitrate, true);
    }

    @Override
    public void setOutVideoInfo(int width, int height, int fps, int bitrate, boolean useH264) {
        // Stored for addWatermark, so the size must be set before a watermark is added for the
        // overlay to match the output.
        outWidth = width;
        outHeight = height;
        recorder.setOutVideoInfo(width, height, fps, bitrate, useH264);
    }

    @Override
    public void setIFrameOnly(boolean iFrameOnly) {
        recorder.setIFrameOnly(iFrameOnly);
    }

    @Override
    public void setOutAudioInfo(int channels, int channelsPerSample, int sampleRate, int bitrate) {
        recorder.setOutAudioInfo(channels, channelsPerSample, sampleRate, bitrate);
    }

    @Override
    public void setLoopBack(boolean loop) {
        recorder.setLoopBack(loop);
    }

    @Override
    public void setPlayingSrcAudioRatio(float ratio) {
        // Kept so that the next rebuilt model uses it too, not only the running engine.
        srcRatio = ratio;
        recorder.setPlayingSrcAudioRatio(ratio);
    }

    @Override
    public void setPlayingMusicAudioRatio(float ratio) {
        musicRatio = ratio;
        recorder.setPlayingMusicAudioRatio(ratio);
    }

    @Override
    public void setSeekStatus(boolean supposeToSeek) {
        recorder.setSeekStatus(supposeToSeek);
    }

    @Override
    public void setAudioMixMode(boolean mixMode) {
        recorder.setAudioMixMode(mixMode);
    }

    @Override
    public void setMediaEncoderMode(int mode) {
        recorder.setMediaEncoderMode(mode);
    }

    @Override
    public void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener errorListener) {
        recorder.setOnProcessErrorListener(errorListener);
    }

    @Override
    public void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener l) {
        recorder.setPlayingStatusListener(l);
    }

    @Override
    public void setOnStatusListener(MRecorderActions.OnProcessProgressListener l) {
        recorder.setOnProcessProgressListener(l);
    }

    @Override
    public boolean prepareVideo(MoVideo moVideo) {
        // Overwrites the stored state from moVideo, turning percentages into ratios: osPercent 50
        // gives 0.5.
        mediaPath = moVideo.path;
        videoEffects = moVideo.videoEffects;
        srcRatio = moVideo.osPercent / 100f;
        // Without music, musicPath is cleared so buildModel picks the cut model, while the old
        // ratio, start and end stay stored.
        musicPath = moVideo.hasMusic() ? moVideo.musicPath : null;
        if (musicPath != null) {
            musicRatio = moVideo.psPercent / 100f;
            musicStart = moVideo.musicStartMillTime;
            musicEnd = moVideo.musicEndMillTime;
        }
        return recorder.prepare(buildModel());
    }

    @Override
    public boolean prepareVideo(String inPath, String outPath, int width, int height, int fps, int bitrate) {
        // Output info is set before the model is prepared, and outPath is kept for a makeVideo
        // call with an empty path.
        setOutVideoInfo(width, height, fps, bitrate);
        this.outPath = outPath;
        MoVideo moVideo = new MoVideo();
        moVideo.path = inPath;
        return prepareVideo(moVideo);
    }

    @Override
    public void setMusic(String musicPath, int startTime, int endTime) {
        // An empty path clears the music. The model is rebuilt only when the engine already has
        // one; otherwise the values wait for the next prepare.
        this.musicPath = TextUtils.isEmpty(musicPath) ? null : musicPath;
        musicStart = startTime;
        musicEnd = endTime;
        if (recorder.effectModel != null) {
            recorder.updateEffectModel(buildModel());
        }
    }

    @Override
    public void updateVideo(String videoPath) {
        mediaPath = videoPath;
        // Rebuilds the model with the new path and the stored cuts and music.
        recorder.updateEffectModel(buildModel());
    }

    @Override
    public void setVideoEffect(VideoEffects e) {
        videoEffects = e;
        if (recorder.effectModel != null) {
            // The running model is updated in place, and the value is also stored for later
            // rebuilds.
            recorder.effectModel.setVideoEffects(e);
        }
    }

    @Override
    public void addScreenSurface(SurfaceHolder holder) {
        recorder.addScreenSurface(holder);
    }

    @Override
    public void addSurfaceTexture(SurfaceTexture surfaceTexture) {
        recorder.addSurfaceTexture(surfaceTexture);
    }

    @Override
    public void initFilters(List<MMPresetFilter> presetFilterList) {
        presetFilters.clear();
        presetFilters.addAll(presetFilterList);
    }

    @Override
    public void addFilter(BasicFilter filter) {
        filterChain.addFilter(filter);
    }

    @Override
    public void addSpecialFilter(List<BasicFilter> filterList) {
        filterChain.addFilters(filterList);
    }

    @Override
    public void deleteFilter(BasicFilter filter) {
        filterChain.removeFilter(filter);
    }

    @Override
    public void startPreview() {
        recorder.startPreview();
    }

    @Override
    public void seek(long ms, boolean onlyKeyFrame) {
        recorder.seek(ms, onlyKeyFrame);
    }

    @Override
    public void pause() {
        recorder.pause();
    }

    @Override
    public void resume() {
        recorder.resume();
    }

    @Override
    public void stopPreview() {
        recorder.stopPreview();
    }

    @Override
    public void makeVideo(String savePath) {
        // A null or empty savePath falls back to the outPath from the six-argument prepareVideo.
        recorder.makeVideo(TextUtils.isEmpty(savePath) ? outPath : savePath);
    }

    @Override
    public void changeToPreviewMode() {
        recorder.changeToPreviewMode();
    }

    @Override
    public void release() {
        recorder.release();
        filterController.filterGroup.destroy();
        filterChain.filterGroup.destroy();
    }

    @Override
    public boolean isPreviewMode() {
        return recorder.previewMode;
    }

    @Override
    public boolean isPlaying() {
        return recorder.playing;
    }

    @Override
    public long getDuration() {
        return recorder.getDuration();
    }

    @Override
    public void addMaskModel(MaskModel maskModel, int viewId, float x, float y) {
        recorder.addMaskModel(maskModel, viewId, x, y);
    }

    @Override
    public void updateMaskModel(PointF downPoint, float distance, float distance1, int mCurrentViewId) {
        recorder.updateMaskModel(downPoint, distance, distance1, mCurrentViewId);
    }

    @Override
    public void setStickerTimeRange(int mCurrentViewId, long max, long current) {
        recorder.setStickerTimeRange(mCurrentViewId, max, current);
    }

    @Override
    public void removeMaskModel(int mCurrentViewId) {
        recorder.removeMaskModel(mCurrentViewId);
    }

    @Override
    public void restartVideo(SurfaceTexture surfaceTexture) {
        recorder.restartVideo(surfaceTexture);
    }

    @Override
    public void setNeedAutoPlay(boolean needAutoPlay) {
        recorder.setNeedAutoPlay(needAutoPlay);
    }

    @Override
    public void seekVideo(long seekMs, boolean seekAccuracy) {
        // The flag is inverted: an accurate seek means not seeking to key frames only.
        recorder.seek(seekMs, !seekAccuracy);
    }

    @Override
    public boolean playVideo() {
        return recorder.playVideo();
    }

    @Override
    public void updateEffect(List<TimeRangeScale> timeList, long duration, boolean isFront) {
        // The three overloads differ in the cuts passed and in the last flag, which is true only
        // in the duration-only overload.
        recorder.updateEffect(null, timeList, duration, isFront, false);
    }

    @Override
    public void updateEffect(List<VideoCut> cls, List<TimeRangeScale> timeList, long duration, boolean isFront) {
        recorder.updateEffect(cls, timeList, duration, isFront, false);
    }

    @Override
    public void updateEffect(long duration, boolean isFront) {
        recorder.updateEffect(null, null, duration, isFront, true);
    }

    @Override
    public void setBlendBitmap(Bitmap mask, Bitmap blendImage) {
        // FilterUtils.newFilter takes the image first and the mask second; the new filter replaces
        // any earlier blend filter.
        blendFilter = replaceInChain(blendFilter, FilterUtils.newFilter(blendImage, mask));
    }

    /**
     * The bitmap, scaled to w x h, sits in the given WatermarkGravity corner of an overlay the
     * size of the out video.
     */
    @Override
    public void addWatermark(Bitmap bitmap, int position, int w, int h) {
        // The overlay is the full output size, 720x1280 by default, and is transparent apart from
        // the drawn bitmap.
        Bitmap overlay = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        boolean right = position == RecorderConstants.WatermarkGravity.RIGHT_TOP
                || position == RecorderConstants.WatermarkGravity.RIGHT_BOTTOM;
        boolean bottom = position == RecorderConstants.WatermarkGravity.LEFT_BOTTOM
                || position == RecorderConstants.WatermarkGravity.RIGHT_BOTTOM;
        // RIGHT_BOTTOM with w 100 and h 40 on 720x1280 gives Rect(620, 1240, 720, 1280); any
        // position not listed for right or bottom places it at the top left, Rect(0, 0, 100, 40).
        int left = right ? outWidth - w : 0;
        int top = bottom ? outHeight - h : 0;
        // A null source rectangle draws the whole bitmap scaled into the w x h target.
        new Canvas(overlay).drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), null);
        BitmapBlendFilter filter = new BitmapBlendFilter();
        filter.setBlendBitmap(overlay);
        watermarkFilter = replaceInChain(watermarkFilter, filter);
    }

    /**
     * The old filter is removed and queued for destruction on the controller rather than destroyed
     * here. The new one is appended at the end, so a replaced blend or watermark moves after any
     * filters added since.
     */
    private BasicFilter replaceInChain(BasicFilter old, BasicFilter filter) {
        if (old != null) {
            filterChain.removeFilter(old);
            filterController.addToDestroyQueue(old);
        }
        filterChain.addFilter(filter);
        return filter;
    }

    @Override
    public void setFilterIntensity(float intensity) {
        filterController.setGroupIntensity(intensity);
    }

    @Override
    public void changeToFilter(int index, boolean forceChange, float defaultIntensity) {
        filterController.changeToFilter(index, forceChange, defaultIntensity);
    }

    @Override
    public void setNextDefaultIntensity(float intensity) {
        filterController.adjacentIntensity = intensity;
    }

    @Override
    public void setSoftAudioDecoder(boolean isSoftAudioDecoder) {
        recorder.setSoftAudioDecoder(isSoftAudioDecoder);
    }
}
