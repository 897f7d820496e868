/*
 * Loads computer-vision models on demand and passes their file paths to a ModelPathReceiver. Each
 * load method stops early when CV is unavailable or no receiver is set. Otherwise it asks CVCenter
 * to prepare one detector id. In the asynchronous callback it checks that the same id is marked
 * ready, looks the model file up in ModelResourceManager and passes its absolute path on. Face rig
 * works differently: it registers a FacerigHelper handler that reads model bytes when asked.
 * release drops the receiver, so callbacks that arrive later do nothing.
 */
package com.mm.mediasdk.detection;

import com.core.glcore.config.MediaModuleGlobalConfig;
import com.core.glcore.util.FaceRigHandler;
import com.core.glcore.util.FacerigHelper;
import com.cosmos.mdlog.MDLog;
import com.immomo.cvcenter.CVCenter;
import com.immomo.cvcenter.interfaces.DetectorListener;
import com.immomo.resdownloader.manager.ModelResourceManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DetectorController extends ModelLoaderBase {
    /**
     * Guards enableFaceRig against repeat calls. It is set true before the asynchronous prepare,
     * and reset to false by the callback when the model cannot be used, and by disableFaceRig and
     * release.
     */
    boolean faceRigActive;

    public DetectorController(ModelPathReceiver receiver) {
        super(receiver);
    }

    @Override
    public final void loadBodyLandmarkModel() {
        if (shouldSkipLoading()) return;
        // The id in the trailing array is the same key read from the ready map in the callback, so
        // a change to one must be made to the other.
        CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
            @Override
            public final void onPrepared(Map<Integer, Boolean> ready) {
                // receiver is checked again here because release may have cleared it between the
                // request and this callback.
                if (receiver != null &&
                        ready.get(5)) {
                    File file = ModelResourceManager.getInstance().
                            getResource("mmcv_android_bodylandmark_model");
                    // A missing file leaves the receiver untouched and logs nothing.
                    if (file != null && file.exists()) {
                        receiver.setBodyLandmarkModel(file.getAbsolutePath());
                    }
                }
            }
        }, new int[]{5});
    }

    @Override
    public final void loadFaceModels() {
        if (shouldSkipLoading()) {
            return;
        }
        CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
            @Override
            public final void onPrepared(Map<Integer, Boolean> ready) {
                if (receiver != null &&
                        ready.get(12)) {
                    File faModelFile = ModelResourceManager.getInstance()
                            .getResource("mmcv_android_fa_model");
                    File fdModelFile = ModelResourceManager.getInstance()
                            .getResource("mmcv_android_mace_fd_model");
                    // Both files must exist. If either is missing, nothing is sent at all, not a
                    // partial list.
                    if ((fdModelFile == null) || (!fdModelFile.exists())
                            || (faModelFile == null) || (!faModelFile.exists())) {
                        MDLog.e("SDK_VIDEO_SDK", "MMCV模型加载失败");
                        return;
                    }

                    // Order matters to the receiver: the fd model path goes at index 0 and the fa
                    // model path at index 1.
                    List<String> paths = new ArrayList<>();
                    paths.add(0, fdModelFile.getAbsolutePath());
                    paths.add(1, faModelFile.getAbsolutePath());
                    receiver.setFaceDetectModels(paths);
                }
            }
        }, new int[]{12});
    }

    @Override
    public final void loadOdModel() {
        if (shouldSkipLoading()) {
            return;
        }
        CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
            @Override
            public final void onPrepared(Map<Integer, Boolean> ready) {
                // Same pattern as the other loaders, with detector id 2; the path goes to
                // setOdModel.
                if (receiver != null && ready.get(2)) {
                    File file = ModelResourceManager.getInstance().getResource("mmcv_android_od_model");
                    if (file != null && file.exists()) {
                        receiver.setOdModel(file.getAbsolutePath());
                    }
                }
            }
        }, new int[]{2});
    }

    @Override
    public final void loadHandGestureModel() {
        if (shouldSkipLoading()) {
            return;
        }
        CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
            @Override
            public final void onPrepared(Map<Integer, Boolean> ready) {
                if (receiver != null && ready.get(10)) {
                    File file = ModelResourceManager.getInstance()
                            .getResource("mmcv_android_handgesture_model");
                    if (file != null && file.exists()) {
                        receiver.setHandGestureModel(file.getAbsolutePath());
                    }
                }
            }
        }, new int[]{10});
    }

    @Override
    public final void loadSegmentModel() {
        if (shouldSkipLoading()) {
            return;
        }
        CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
            @Override
            public final void onPrepared(Map<Integer, Boolean> ready) {
                if (receiver != null && ready.get(3)) {
                    File file = ModelResourceManager.getInstance()
                            .getResource("mmcv_android_mace_moment_sg_model");
                    if (file != null && file.exists()) {
                        receiver.setSegmentModel(file.getAbsolutePath());
                    }
                }
            }
        }, new int[]{3});
    }

    @Override
    public final void enableFaceRig() {
        if (shouldSkipLoading()) {
            return;
        }
        // A second call while a prepare is pending, or while the handler is registered, does
        // nothing.
        if (faceRigActive) {
            return;
        }
        // Set before the request so that calls made while waiting for the callback are ignored as
        // well.
        faceRigActive = true;
        CVCenter.getInstance().prepareDetector(new DetectorListener.OnDetectorPreparedListener() {
            @Override
            public final void onPrepared(Map<Integer, Boolean> ready) {
                if (receiver != null && ready.get(9)) {
                    File file = ModelResourceManager.getInstance().
                            getResource("mmcv_android_facerigv3_model");
                    if (file != null && file.exists()) {
                        // Registering only supplies callbacks. The model bytes are read later,
                        // each time FacerigHelper asks for them through the onLoad methods.
                        FacerigHelper.registerFaceRigHandler(new FaceRigHandler() {
                            @Override
                            public final void onStartFaceRigModel() {
                            }

                            @Override
                            public final void onStopFaceRigModel() {
                            }

                            @Override
                            public final byte[] onLoadFaceRigModel() {
                                // Uses getResourceThenLoad rather than getResource. A null file
                                // gives a null byte array from readModelBytes.
                                return readModelBytes(ModelResourceManager.getInstance()
                                        .getResourceThenLoad("mmcv_android_facerigv3_model"));
                            }

                            @Override
                            public final byte[] onLoadFdModel() {
                                return readModelBytes(ModelResourceManager.getInstance()
                                        .getResourceThenLoad("mmcv_android_mace_fd_model"));
                            }

                            @Override
                            public final byte[] onLoadFaModel() {
                                return readModelBytes(ModelResourceManager.getInstance()
                                        .getResourceThenLoad("mmcv_android_fa_model"));
                            }

                            @Override
                            public final byte[] onAssembleFaceRigFeature() {
                                // Returns an empty feature array. The start, stop, save, status
                                // and detect callbacks in this handler do nothing.
                                return new byte[0];
                            }

                            @Override
                            public final void onSaveFadeRigFeature(byte[] data) {
                            }

                            @Override
                            public final void onFaceRigStatusChanged(boolean isFaceRigReady, FaceRigHandler.FaceRigAnim faceRig) {
                            }

                            @Override
                            public final void onFaceDetect(int status) {
                            }
                        });
                        faceRigActive = true;
                        return;
                    }
                }
                // Reached when the receiver is gone, id 9 is not ready or the model file is
                // missing. Clearing the flag lets a later enableFaceRig try again.
                faceRigActive = false;
            }
        }, new int[]{9});
    }

    /**
     * Turns face rig off but keeps the receiver, so a later enableFaceRig sets it up again.
     */
    @Override
    public final void disableFaceRig() {
        FacerigHelper.unregisterFaceRigHandler();
        faceRigActive = false;
    }

    @Override
    public final void release() {
        // Clearing the receiver makes every pending prepare callback skip its work, and makes
        // later load calls return early through shouldSkipLoading.
        receiver = null;
        FacerigHelper.unregisterFaceRigHandler();
        faceRigActive = false;
    }

    // True when CV is unavailable or no receiver is attached, i.e. loading should be skipped.
    private boolean shouldSkipLoading() {
        return !MediaModuleGlobalConfig.hasCV() || receiver == null;
    }

    /**
     * Reads a whole model file into memory for the face rig handler. Returns null when the file is
     * null or does not exist.
     */
    private static byte[] readModelBytes(File file) {
        byte[] bytes = null;
        if (file != null && file.exists()) {
            FileInputStream stream = null;

            try {
                stream = new FileInputStream(file);
                // The buffer is sized from available() and filled by a single read call.
                bytes = new byte[stream.available()];
                stream.read(bytes);
            } catch (Throwable e) {
                MDLog.printErrStackTrace("SDK_VIDEO_SDK", e);
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception ignored) {
                }

            }
        }

        return bytes;
    }
}
