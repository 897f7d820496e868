package com.mm.mediasdk;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.annotation.FloatRange;
import android.view.SurfaceHolder;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.model.VideoFragment;
import com.mm.mediasdk.bean.MRSDKConfig;
import com.mm.mediasdk.filters.getter.IRecorderFilterGroupGetter;
import com.mm.mediasdk.filters.operator.ICVInfoListenerOperator;
import com.mm.mediasdk.mask_mode_operator.IRecorderMaskModelOperator;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.StickerBlendFilter;

import java.util.LinkedList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * 多段录制器
 */
public interface IMultiRecorder {

    /**
     * Values accepted by setFlashMode; check supportFlash before using ON, and supportAutoFlash
     * before using AUTO.
     */
    int FLASH_MODE_OFF = 0;//关
    /**
     * Check supportFlash before selecting this mode.
     */
    int FLASH_MODE_ON = 1;//开
    /**
     * Check supportAutoFlash before selecting this mode; a device can have flash but no automatic
     * mode.
     */
    int FLASH_MODE_AUTO = 2;//自动

    /**
     * 初始化录像机及AVOption，接口不需要再同步到参数上
     * @param activity
     * @param config
     * @return
     */
    @Deprecated
    boolean prepare(Activity activity, MRConfig config);

    /**
     * 初始化录像机及AVOption，接口不需要再同步到参数上
     * @param activity
     * @param config
     * @return
     */
    boolean prepare(Activity activity, MRSDKConfig config);

    /**
     * 设置显示宽高
     * @param w
     * @param h
     */
    void setVisualSize(int w, int h);

    /**
     * 设置预览显示的surface
     * @param surfaceHolder
     */
    void setPreviewDisplay(SurfaceHolder surfaceHolder);

    /**
     * 设置录制输出路径
     * @param path
     */
    void setMediaOutPath(String path);

    /**
     * 开启预览
     */
    void startPreview();//需要在setPreviewDisplay()之后调用

    /**
     * Counterpart of startPreview; resetCamera already stops and restarts the preview, so there is
     * no need to call this first.
     */
    void stopPreview();

    /**
     * 设置录制速度
     * @param speed
     */
    void setRecorderSpeed(float speed);

    /**
     * 拍照
     * @param path
     * @param onTakePhotoListener
     */
    void takePhoto(String path, MRecorderActions.OnTakePhotoListener onTakePhotoListener);

    /**
     * 拍照
     * @param path
     * @param left
     * @param top
     * @param width
     * @param height
     * @param onTakePhotoListener
     */
    void takePhoto(String path, int left, int top, int width, int height, MRecorderActions.OnTakePhotoListener onTakePhotoListener);

    /**
     * 设置录制音乐
     * @param path
     * @param startTimes
     * @param endTimes
     * @param isTrim
     * @return
     */
    boolean setMusic(String path, int startTimes, int endTimes, boolean isTrim);

    /**
     * 取消音乐设置
     * @return
     */
    boolean cancelMusic();

    /**
     * 释放录制器
     */
    void release();

    /**
     * 是否支持前置摄像头
     * @return
     */
    boolean isSupportFrontCamera();

    /**
     * 是否使用了前置摄像头
     * @return
     */
    boolean isFrontCamera();

    /**
     * 切换摄像头
     */
    void switchCamera();

    /**
     * 自动聚焦
     * @param focusRect
     * @param cb
     */
    void focusOnRect(Rect focusRect, final Camera.AutoFocusCallback cb);

    /**
     * 手动聚焦
     * @param x
     * @param y
     */
    void focusOnTouch(double x, double y, int width, int height);

    /**
     * 使用camera api2
     * SDK默认使用camera api1,所以不需要调用
     * @param isV2
     */
    void setUseCameraVersion2(boolean isV2);

    /**
     * 设置闪光灯
     * @param mode
     */
    void setFlashMode(int mode);

    /**
     * 判断闪光灯是否可用
     * @return
     */
    boolean supportFlash();

    /**
     * 判断是否支持自动闪光灯
     * @return
     */
    boolean supportAutoFlash();

    /**
     * 重置相机 相机销毁->初始化->开启预览
     */
    void resetCamera();

    /**
     * 获取识别到的人脸目前的角度
     * @return
     */
    int getRotateDegree();

    /**
     * 设置磨皮强度 0-1.0
     * @param level
     */
    void setSkinLevel(float level);

    /**
     * 设置美白强度 0-1.0
     * @param level
     */
    void setSkinLightingLevel(float level);

    /**
     * 设置总的滤镜强度
     */
    void setFilterIntensity(@FloatRange(from = 0.0, to = 1.0) float level);

    /**
     * 设置下一个滤镜的默认强度
     * @param level
     */
    void setNextDefaultIntensity(float level);

    /**
     * 一起设置磨皮和美白
     * @param skinLevel
     * @param lightingLevel
     */
    void setSkinAndLightingLevel(float skinLevel, float lightingLevel);

    /**
     * Big-eye level on the same 0 to 1.0 scale as the skin levels; setFaceEyeAndThinScale sets
     * both face values in one call.
     */
    void setFaceEyeScale(float p);

    /**
     * Thin-face level; to change it together with eye scale, use setFaceEyeAndThinScale rather
     * than two separate calls.
     */
    void setFaceThinScale(float p);

    /**
     * Sets eye and thin-face levels together, the same pairing as setSkinAndLightingLevel for skin
     * and lighting.
     */
    void setFaceEyeAndThinScale(float eyeLevel, float thinLevel);

    /**
     * Body slimming level; the image processor has the matching method updateBodyWrap.
     */
    void setSlimmingScale(float p);

    /**
     * Leg lengthening level; the image processor has the matching method updateLegLen.
     */
    void setLongLegScale(float p);

    /**
     * 开始录制
     */
    void startRecording();

    /**
     * 开始录制
     * @param listener 监听录制开始
     */
    void startRecording(MRecorderActions.OnRecordStartListener listener);

    /**
     * 暂停录制
     */
    void pauseRecording();

    /**
     * 暂停录制
     * @param listener 录制停止监听
     */
    void pauseRecording(MRecorderActions.OnRecordStoppedListener listener);

    /**
     * 是否正在录制
     */
    boolean isRecording();

    /**
     * 结束录制
     * @param listener
     * @return
     */
    boolean finishRecord(MRecorderActions.OnRecordFinishedListener listener);

    /**
     * 取消录制
     */
    void cancelRecording();

    /**
     * 删除最后一个短频
     */
    void removeLast();

    /**
     * 获取已经录制的短频
     *
     * @return
     */
    LinkedList<VideoFragment> getVideoFragments();

    /**
     * 获取已录制视频的总长度
     */
    long getTotalLength();

    /**
     * 获取已录制的短视频个数
     *
     * @return
     */
    int getFragmentCount();

    /**
     * Register listeners before startPreview so the first-frame and error callbacks are not
     * missed.
     */
    void setOnFirstFrameRenderedListener(MRecorderActions.OnFirstFrameRenderedListener listener);

    void setOnErrorListener(MRecorderActions.OnErrorListener errorListener);

    void setOnCameraSetListener(ICamera.onCameraSetListener onCameraSetListener);

    /**
     * Reports state changes of sticker blending caused by mask models added through addMaskModel
     * or the mask operator.
     */
    void setStickerStateChangeListener(StickerBlendFilter.StickerStateChangeListener listener);


    /**
     * The index given to changeToFilter refers to a position in this list, so call this first.
     */
    void initFilters(List<MMPresetFilter> filters);

    /**
     * Pass true for a mirrored front camera so filters line up with the flipped preview.
     */
    void setFilterOrientation(boolean isFrontMirror);

    /**
     * Index into the list from initFilters; defaultValue is the intensity to apply, and isForce
     * reapplies the filter even if it is already selected.
     */
    void changeToFilter(int index, boolean isForce, float defaultValue);

    /**
     * Deprecated; filter groups are reached through getRecorderFilterGroupGetter instead.
     */
    @Deprecated
    void addFilter(BasicFilter filter, boolean isClean);

    /**
     * Deprecated; use getRecorderMaskModelOperator instead.
     */
    @Deprecated
    boolean addMaskModel(final MaskModel maskModel);

    /**
     * Removes every mask model, including those added through the deprecated addMaskModel.
     */
    void clearMaskModel();

    //zoom start
    boolean isSupportZoom();

    /**
     * Check isSupportZoom first; valid levels run up to getMaxZoomLevel.
     */
    void setZoomLevel(int level);

    /**
     * Reported on the same scale as setZoomLevel and getMaxZoomLevel.
     */
    int getCurrentZoomLevel();

    /**
     * Upper bound for setZoomLevel; only meaningful when isSupportZoom returns true.
     */
    int getMaxZoomLevel();
    //zoom end

    IRecorderFilterGroupGetter getRecorderFilterGroupGetter();

    /**
     * Replaces the deprecated addMaskModel for managing stickers.
     */
    IRecorderMaskModelOperator getRecorderMaskModelOperator();

    /**
     * Gives access to listeners for computer vision results such as face detection.
     */
    ICVInfoListenerOperator getCVInfoListenerOperator();

    /**
     * Turns face rig on or off; set it before starting preview so the first frames use the chosen
     * mode.
     */
    void setUseFaceRig(boolean useFaceRig);
}
