/*
 * Wraps the multi-part recording engine and builds its render chain in prepare. The chain is a
 * sticker filter, a mask-model operator over it, a filter controller holding the presets, a
 * dispatcher for the engine's CV results, and a detector controller that loads models through the
 * engine. The mirror split, sticker listener, face-rig flag and presets given earlier are kept in
 * fields and applied there. Camera, preview, music and recording calls go straight to the engine.
 * Beauty and body setters reach the controller and stay no-ops until prepare succeeds. Fragment
 * count and total length are read from the engine's fragment list.
 */
package com.mm.mediasdk;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.cv.MMCVInfo;
import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.model.VideoFragment;
import com.immomo.moment.recorder.MultiRecorder;
import com.mm.mediasdk.bean.MRSDKConfig;
import com.mm.mediasdk.detection.DetectorController;
import com.mm.mediasdk.detection.RecorderModelSink;
import com.mm.mediasdk.filters.FilterGroupController;
import com.mm.mediasdk.filters.getter.IRecorderFilterGroupGetter;
import com.mm.mediasdk.filters.inter.CVInfoUpdateListener;
import com.mm.mediasdk.filters.operator.ICVInfoListenerOperator;
import com.mm.mediasdk.filters.operator.impl.ChainedCVInfoListenerOperator;
import com.mm.mediasdk.mask_mode_operator.IRecorderMaskModelOperator;
import com.mm.mediasdk.mask_mode_operator.RecorderMaskModelOperator;
import com.mm.mediasdk.utils.CameraUtils;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.StickerAdjustFilter;
import com.momo.mcamera.mask.StickerBlendFilter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Multi-part recorder over the recording engine. The filter chain, stickers and detectors exist
 * from prepare on; listeners, presets and CV listeners given before prepare still apply.
 */
public class MultiRecorderImpl implements IMultiRecorder {
    /**
     * Built with this object, so engine-only calls work before prepare, while filter calls wait
     * for it.
     */
    final MultiRecorder recorder = new MultiRecorder();
    /**
     * Handed out by getCVInfoListenerOperator both before and after prepare; prepare makes the
     * dispatcher its delegate.
     */
    private final ChainedCVInfoListenerOperator cvInfoListenerOperator = new ChainedCVInfoListenerOperator();
    /**
     * Passed to the filter controller when prepare creates it.
     */
    private final List<MMPresetFilter> presetFilters = new ArrayList<>();
    private FilterGroupController filterController;
    private StickerAdjustFilter stickerFilter;
    private RecorderMaskModelOperator maskModelOperator;
    private DetectorController detectorController;
    private StickerBlendFilter.StickerStateChangeListener stickerStateChangeListener;
    /**
     * The filter last added through addFilter, kept so a later isClean call can take it out.
     */
    private BasicFilter addedFilter;
    /**
     * Kept so prepare can apply a mirror split requested before the controller exists.
     */
    private boolean frontMirror;
    /**
     * Kept so prepare can replay the face-rig choice once the detectors exist.
     */
    private boolean useFaceRig;

    MultiRecorderImpl() {
    }

    @Override
    @Deprecated
    public boolean prepare(Activity activity, MRConfig config) {
        // Wraps the bare MRConfig in a builder, leaving every other MRSDKConfig setting at the
        // builder's defaults.
        return prepare(activity, new MRSDKConfig.Builder(config).build());
    }

    @Override
    public boolean prepare(Activity activity, MRSDKConfig config) {
        // If the engine fails to prepare, nothing else is built, and every filter setter stays a
        // no-op.
        if (!recorder.prepare(activity, config.getMrConfig(), config.isEnableAudioRecorder())) {
            return false;
        }
        stickerFilter = new StickerAdjustFilter(activity);
        // Carries over the listener set before prepare, which may be null.
        stickerFilter.setStickerStateChangeListener(stickerStateChangeListener);
        maskModelOperator = new RecorderMaskModelOperator(stickerFilter);
        filterController = new FilterGroupController(activity, stickerFilter, presetFilters,
                config.getBeautyFaceVersion());
        filterController.multiRecorder = recorder;
        filterController.setVerticalSplit(frontMirror);
        // From here on the engine renders the controller's filter group.
        recorder.setRenderFilter(filterController.filterGroup);
        // One dispatcher is both the engine's CV listener and the chained operator's delegate.
        CVInfoDispatcher dispatcher = new CVInfoDispatcher();
        recorder.setOnCVInfoListener(dispatcher);
        cvInfoListenerOperator.setDelegate(dispatcher);
        detectorController = new DetectorController(new RecorderModelSink(recorder));
        // Loads the face, body landmark, Od, hand gesture and segment models in that order,
        // through a sink that wraps the engine.
        detectorController.loadFaceModels();
        detectorController.loadBodyLandmarkModel();
        detectorController.loadOdModel();
        detectorController.loadHandGestureModel();
        detectorController.loadSegmentModel();
        // Replays the stored flag now that detectorController exists.
        setUseFaceRig(useFaceRig);
        return true;
    }

    @Override
    public void setVisualSize(int w, int h) {
        recorder.setVisualSize(w, h);
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
        recorder.setPreviewDisplay(surfaceHolder);
    }

    @Override
    public void setMediaOutPath(String path) {
        recorder.setMediaOutPath(path);
    }

    @Override
    public void startPreview() {
        recorder.startPreview();
    }

    @Override
    public void stopPreview() {
        recorder.stopPreview();
    }

    @Override
    public void setRecorderSpeed(float speed) {
        recorder.setRecorderSpeed(speed);
    }

    @Override
    public void takePhoto(String path, MRecorderActions.OnTakePhotoListener onTakePhotoListener) {
        recorder.takePhoto(path, null, onTakePhotoListener);
    }

    @Override
    public void takePhoto(String path, int left, int top, int width, int height,
                          MRecorderActions.OnTakePhotoListener onTakePhotoListener) {
        // Rect takes right and bottom, so the width and height are added: left 10, top 20, width
        // 100 and height 50 give Rect(10, 20, 110, 70).
        recorder.takePhoto(path, new Rect(left, top, left + width, top + height), onTakePhotoListener);
    }

    @Override
    public boolean setMusic(String path, int startTimes, int endTimes, boolean isTrim) {
        // A null or empty path returns false without touching the engine; any other path returns
        // true once handed to the engine.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        recorder.setMusic(path, startTimes, endTimes, isTrim);
        return true;
    }

    @Override
    public boolean cancelMusic() {
        recorder.cancelMusic();
        return true;
    }

    @Override
    public void release() {
        // Each filter-side step is null-guarded for a recorder that never prepared, while the CV
        // listeners are cleared and the engine released in every case.
        if (detectorController != null) {
            detectorController.release();
        }
        cvInfoListenerOperator.clearAll();
        recorder.release();
        if (filterController != null) {
            filterController.filterGroup.destroy();
        }
    }

    @Override
    public boolean isSupportFrontCamera() {
        return CameraUtils.isSupportFrontCamera();
    }

    @Override
    public boolean isFrontCamera() {
        return recorder.frontCamera;
    }

    @Override
    public void switchCamera() {
        recorder.switchCamera();
    }

    @Override
    public void focusOnRect(Rect focusRect, Camera.AutoFocusCallback cb) {
        recorder.focusOnRect(focusRect, cb);
    }

    @Override
    public void focusOnTouch(double x, double y, int width, int height) {
        recorder.focusOnTouch(x, y, width, height);
    }

    @Override
    public void setUseCameraVersion2(boolean isV2) {
        recorder.setUseCameraVersion2(isV2);
    }

    @Override
    public void setFlashMode(int mode) {
        recorder.setFlashMode(mode);
    }

    @Override
    public boolean supportFlash() {
        return recorder.supportFlash();
    }

    @Override
    public boolean supportAutoFlash() {
        return recorder.supportFlash();
    }

    @Override
    public void resetCamera() {
        recorder.resetCamera();
    }

    @Override
    public int getRotateDegree() {
        return recorder.getRotateDegree();
    }

    @Override
    public void setSkinLevel(float level) {
        if (filterController != null) {
            filterController.setSkinLevel(level);
        }
    }

    @Override
    public void setSkinLightingLevel(float level) {
        if (filterController != null) {
            filterController.setSkinLightLevel(level);
        }
    }

    @Override
    public void setFilterIntensity(float level) {
        if (filterController != null) {
            filterController.setGroupIntensity(level);
        }
    }

    @Override
    public void setNextDefaultIntensity(float level) {
        if (filterController != null) {
            filterController.adjacentIntensity = level;
        }
    }

    @Override
    public void setSkinAndLightingLevel(float skinLevel, float lightingLevel) {
        setSkinLevel(skinLevel);
        setSkinLightingLevel(lightingLevel);
    }

    @Override
    public void setFaceEyeScale(float p) {
        if (filterController != null) {
            filterController.setEyeScale(p);
        }
    }

    @Override
    public void setFaceThinScale(float p) {
        if (filterController != null) {
            filterController.setFaceThinScale(p);
        }
    }

    @Override
    public void setFaceEyeAndThinScale(float eyeLevel, float thinLevel) {
        setFaceEyeScale(eyeLevel);
        setFaceThinScale(thinLevel);
    }

    @Override
    public void setSlimmingScale(float p) {
        if (filterController != null) {
            filterController.setBodyWidth(p);
        }
    }

    @Override
    public void setLongLegScale(float p) {
        if (filterController != null) {
            filterController.setLegLength(p);
        }
    }

    @Override
    public void startRecording() {
        startRecording(null);
    }

    @Override
    public void startRecording(MRecorderActions.OnRecordStartListener listener) {
        recorder.startRecording(listener);
    }

    @Override
    public void pauseRecording() {
        pauseRecording(null);
    }

    @Override
    public void pauseRecording(MRecorderActions.OnRecordStoppedListener listener) {
        recorder.pauseRecording(listener);
    }

    @Override
    public boolean isRecording() {
        return recorder.recording;
    }

    @Override
    public boolean finishRecord(MRecorderActions.OnRecordFinishedListener listener) {
        return recorder.finishRecord(listener);
    }

    @Override
    public void cancelRecording() {
        recorder.cancelRecording();
    }

    @Override
    public void removeLast() {
        recorder.removeLast();
    }

    @Override
    public LinkedList<VideoFragment> getVideoFragments() {
        // Returns the engine's own list, so changes made by the caller are changes to the engine's
        // fragments.
        return recorder.fragments;
    }

    @Override
    public long getTotalLength() {
        // Adds up each fragment's getLength: fragments of 1000 and 1500 give 2500, and an empty
        // list gives 0.
        long total = 0;
        for (VideoFragment fragment : recorder.fragments) {
            total += fragment.getLength();
        }
        return total;
    }

    @Override
    public int getFragmentCount() {
        return recorder.fragments.size();
    }

    @Override
    public void setOnFirstFrameRenderedListener(MRecorderActions.OnFirstFrameRenderedListener listener) {
        recorder.setOnFirstFrameRenderedListener(listener);
    }

    @Override
    public void setOnErrorListener(MRecorderActions.OnErrorListener errorListener) {
        recorder.setOnErrorListener(errorListener);
    }

    @Override
    public void setOnCameraSetListener(ICamera.onCameraSetListener onCameraSetListener) {
        recorder.setOnCameraSetListener(onCameraSetListener);
    }

    @Override
    public void setStickerStateChangeListener(StickerBlendFilter.StickerStateChangeListener listener) {
        // Stored so that prepare can attach it to the sticker filter it creates later.
        stickerStateChangeListener = listener;
        if (stickerFilter != null) {
            stickerFilter.setStickerStateChangeListener(listener);
        }
    }

    @Override
    public void initFilters(List<MMPresetFilter> filters) {
        // Before prepare, these become the presets the controller is built with.
        presetFilters.clear();
        presetFilters.addAll(filters);
    }

    @Override
    public void setFilterOrientation(boolean isFrontMirror) {
        frontMirror = isFrontMirror;
        if (filterController != null) {
            filterController.setVerticalSplit(isFrontMirror);
        }
    }

    @Override
    public void changeToFilter(int index, boolean isForce, float defaultValue) {
        if (filterController != null) {
            filterController.changeToFilter(index, isForce, defaultValue);
        }
    }

    @Override
    @Deprecated
    public void addFilter(BasicFilter filter, boolean isClean) {
        if (filterController == null) {
            return;
        }
        // With isClean, only the filter added last is taken out of the line, and it is not
        // destroyed here; filters added with isClean false stay in and are no longer tracked.
        if (isClean && addedFilter != null) {
            filterController.getRootFilterOperator().removeFilterFromLine(addedFilter);
        }
        filterController.getRootFilterOperator().addEndFilter(filter);
        addedFilter = filter;
    }

    @Override
    @Deprecated
    public boolean addMaskModel(MaskModel maskModel) {
        // Returns false before prepare, since there is no operator yet.
        return maskModelOperator != null && maskModelOperator.addMomentMaskModel(maskModel);
    }

    @Override
    public void clearMaskModel() {
        if (maskModelOperator != null) {
            maskModelOperator.clearAllMaskModel();
        }
    }

    @Override
    public boolean isSupportZoom() {
        // MAX_ZOOM_LEVEL is a static on the engine class, so the answer is the same for every
        // recorder.
        return MultiRecorder.MAX_ZOOM_LEVEL > 0;
    }

    @Override
    public void setZoomLevel(int level) {
        recorder.setZoomLevel(level);
    }

    @Override
    public int getCurrentZoomLevel() {
        return recorder.zoomLevel;
    }

    @Override
    public int getMaxZoomLevel() {
        return MultiRecorder.MAX_ZOOM_LEVEL;
    }

    @Override
    public IRecorderFilterGroupGetter getRecorderFilterGroupGetter() {
        // Null until prepare creates the controller.
        return filterController;
    }

    @Override
    public IRecorderMaskModelOperator getRecorderMaskModelOperator() {
        // Null until prepare creates the operator.
        return maskModelOperator;
    }

    @Override
    public ICVInfoListenerOperator getCVInfoListenerOperator() {
        return cvInfoListenerOperator;
    }

    @Override
    public void setUseFaceRig(boolean useFaceRig) {
        // Stored first so prepare can replay it; before prepare only the flag changes.
        this.useFaceRig = useFaceRig;
        if (detectorController == null) {
            return;
        }
        if (useFaceRig) {
            detectorController.enableFaceRig();
        } else {
            detectorController.disableFaceRig();
        }
    }

    /**
     * Hands each CV result that the engine reports to every listener.
     */
    private static final class CVInfoDispatcher implements ICVInfoListenerOperator,
            MultiRecorder.OnCVInfoListener {
        /**
         * A CopyOnWriteArrayList lets listeners be added or removed while onCVInfo iterates; the
         * loop walks a snapshot.
         */
        private final List<CVInfoUpdateListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void addCVInfoUpdateListener(CVInfoUpdateListener cvInfoUpdateListener) {
            // A listener equal to one already present is not added again, so it is called once per
            // result.
            if (!listeners.contains(cvInfoUpdateListener)) {
                listeners.add(cvInfoUpdateListener);
            }
        }

        @Override
        public void removeCVInfoUpdateListener(CVInfoUpdateListener cvInfoUpdateListener) {
            listeners.remove(cvInfoUpdateListener);
        }

        @Override
        public void clearAll() {
            listeners.clear();
        }

        @Override
        public void onCVInfo(MMCVInfo info) {
            for (CVInfoUpdateListener listener : listeners) {
                listener.onCVInfoUpdate(info);
            }
        }
    }
}
