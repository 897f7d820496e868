package com.mm.mediasdk;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;

import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.mediautils.cmds.TimeRangeScale;
import com.immomo.moment.mediautils.cmds.VideoCut;
import com.immomo.moment.mediautils.cmds.VideoEffects;
import com.mm.mediasdk.videoprocess.MoVideo;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.MaskModel;

import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * @Description 视频编辑
 */
public interface IVideoProcessor {

    /**
     * 设置音频升降调模式
     * @param path musicPath 音乐音频路径
     * @param output musicOutput 音频音调转换输出路径
     * @param pitchShiftMode pitchShiftMode 音频升降调模式
     * @param listener listener 音频音调转换回调状态
     */
    void setPitchShiftProcessMode(String path, String output, int pitchShiftMode, MRecorderActions.DataProcessListener listener);

    /**
     *  设置视频输出参数
     */
    void setOutVideoInfo(int width, int height, int fps, int bitrate);

    /**
     *  设置视频视频输出参数
     */
    void setOutVideoInfo(int width, int height, int fps, int bitrate, boolean useH264);

    /**
     * 是否只预览I帧
     * @param iFrameOnly true，预览只拿I帧，false，预览时拿所有帧
     */
    void setIFrameOnly(boolean iFrameOnly);

    /**
     *  * 设置音频输出参数
     */
    void setOutAudioInfo(int channels, int channelsPerSample, int sampleRate, int bitrate);

    /**
     * 录音和播放循环相关
     */
    void setLoopBack(boolean loop);

    /**
     * 调整原声比例
     *
     * @param ratio 原声比例
     */
    void setPlayingSrcAudioRatio(float ratio);

    /**
     * 调整bgm比例
     *
     * @param ratio bgm比例
     */
    void setPlayingMusicAudioRatio(float ratio);

    /**
     * 设置音频的拖动状态
     *
     * @param supposeToSeek
     */
    @Deprecated
    void setSeekStatus(boolean supposeToSeek);

    /**
     * SP mode of audio mixing
     *
     * @param mixMode
     */
    void setAudioMixMode(boolean mixMode);

    /**
     * 0 表示硬件编解码  1 表示软编码 软解码
     * @param mode
     */
    void setMediaEncoderMode(int mode);

    /**
     * Errors are reported through this listener, so set it before prepareVideo or makeVideo to
     * receive them.
     */
    void setOnProcessErrorListener(MRecorderActions.OnProcessErrorListener errorListener);

    /**
     * 视频播放过程中的各种状态
     *
     * @param l
     */
    void setPlayingStatusListener(MRecorderActions.OnPlayingStatusListener l);

    /**
     * Progress callback, used while makeVideo writes output to the save path.
     */
    void setOnStatusListener(MRecorderActions.OnProcessProgressListener l);

    /**
     * 准备阶段
     */
    @Deprecated
    boolean prepareVideo(MoVideo moVideo);

    /**
     * Replaces the deprecated MoVideo overload; the output size, fps and bitrate match
     * setOutVideoInfo.
     */
    boolean prepareVideo(String inPath, String outPath, int width, int height, int fps, int bitrate);

    /**
     * 为视频设置音乐
     * @param musicPath 音乐文件的路径
     * @param startTime 单位:ms
     * @param endTime   单位:ms
     */
    void setMusic(String musicPath, int startTime, int endTime);

    /**
     * 更换待处理的视频
     * @param videoPath 需要进行处理的视频
     */
    void updateVideo(String videoPath);

    /**
     * 设置视频特效
     */
    void setVideoEffect(VideoEffects e);

    /**
     * 为VideoProcessor设置surfaceholder
     *
     * @param holder
     */
    void addScreenSurface(SurfaceHolder holder);

    /**
     * 根据SurfaceTexture为VideoProcessor设置播放View
     * @param surfaceTexture
     */
    void addSurfaceTexture(SurfaceTexture surfaceTexture);

    /**
     * 视频滤镜相关
     * 初始化视频滤镜预设
     */
    void initFilters(List<MMPresetFilter> presetFilterList);

    /**
     * 外部传入的滤镜
     */
    void addFilter(BasicFilter filter);

    /**
     * Adds a list of filters in one call; each can later be removed one at a time with
     * deleteFilter.
     */
    void addSpecialFilter(List<BasicFilter> filterList);

    /**
     * Removes a filter that was added through addFilter or addSpecialFilter.
     */
    void deleteFilter(BasicFilter filter);

    /**
     *渲染开始
     */
    void startPreview();

    /**
     * 拖动接口
     * @param ms
     * @param onlyKeyFrame
     */
    void seek(long ms, boolean onlyKeyFrame);

    /**
     * 暂停
     */
    void pause();

    /**
     * 恢复播放
     */
    void resume();

    /**
     * 停止播放
     */
    void stopPreview();

    /**
     * 开始制作MP4:
     */
    void makeVideo(String savePath);

    /**
     * 切换到预览模式
     */
    void changeToPreviewMode();

    /**
     * 释放资源
     */
    void release();

    /**
     * Returns false while makeVideo is running; changeToPreviewMode switches back to preview.
     */
    boolean isPreviewMode();

    /**
     * Reflects pause, resume and playVideo; if needAutoPlay is false, this stays false until
     * playVideo is called.
     */
    boolean isPlaying();

    /**
     * Length of the current video, on the same millisecond scale as seek.
     */
    long getDuration();

    /**
     * 添加贴纸
     * @param maskModel
     * @param viewId
     * @param x
     * @param y
     */
    void addMaskModel(MaskModel maskModel, int viewId, float x, float y);

    /**
     * Works on the sticker picked by mCurrentViewId, taking the touch point and two distances from
     * the gesture.
     */
    void updateMaskModel(PointF downPoint, float distance, float distance1, int mCurrentViewId);

    /**
     * Sets the time range during which the sticker with that view id is shown.
     */
    void setStickerTimeRange(int mCurrentViewId, long max, long current);

    /**
     * Removes the sticker with the given view id.
     */
    void removeMaskModel(int mCurrentViewId);

    /**
     * Restarts playback on a new SurfaceTexture, for example after the previous one was destroyed.
     */
    void restartVideo(SurfaceTexture surfaceTexture);

    /**
     * 进去预览自动播放 false，不自动播放，外界需要调用playVideo
     * @param needAutoPlay
     */
    void setNeedAutoPlay(boolean needAutoPlay);

    /**
     * When seekAccuracy is false, this is a keyframe seek, like onlyKeyFrame in seek.
     */
    void seekVideo(long seekMs, boolean seekAccuracy);

    /**
     * Required to start playback when setNeedAutoPlay(false) was set.
     */
    boolean playVideo();

    /**
     * 视频变速特效
     * @param timeList
     * @param duration
     * @param isFront
     */
    void updateEffect(@Nullable List<TimeRangeScale> timeList, long duration, boolean isFront);

    /**
     * 视频滤镜、变速、倒放
     * @param cls
     * @param timeList
     * @param duration
     * @param isFront
     */
    void updateEffect(List<VideoCut> cls, @Nullable List<TimeRangeScale> timeList, long duration, boolean isFront);

    /**
     * 视频倒放
     * @param duration
     * @param isFront
     */
    void updateEffect(long duration, boolean isFront);

    /**
     * Blends blendImage into the frame using the given mask bitmap.
     */
    void setBlendBitmap(Bitmap mask, Bitmap blendImage);

    /**
     * 添加水印到视频
     * @param bitmap 水印
     * @param position 位置
     * @param w 宽
     * @param h 高
     */
    void addWatermark(Bitmap bitmap, int position, @IntRange(from = 0) int w, @IntRange(from = 0) int h);

    /**
     * Applies to the current filter on a 0 to 1.0 scale.
     */
    void setFilterIntensity(@FloatRange(from = 0.0, to = 1.0) float intensity);

    /**
     * Index into the list from initFilters; defaultIntensity is used as the starting intensity.
     */
    void changeToFilter(int index, boolean forceChange, float defaultIntensity);

    /**
     * Intensity that the next filter selected will start with.
     */
    void setNextDefaultIntensity(@FloatRange(from = 0.0, to = 1.0) float intensity);

    /* 音频软解码开关 */
    void setSoftAudioDecoder(boolean isSoftAudioDecoder);

}
