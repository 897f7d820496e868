/*
 * Stand-in for the recording engine (camera, encoder and renderer are not rebuilt). It keeps the
 * state its callers read back: preview and recording on/off, the recorded parts (empty files, one
 * per part, as long as the clock time recorded divided by the speed in force at its start) joined
 * at the out path, camera facing, flash, zoom, music and the models it was given. Each camera
 * frame handed to onPreviewFrame goes through the filter it renders and is reported to the CV
 * listener.
 */
package com.immomo.moment.recorder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.core.glcore.camera.ICamera;
import com.core.glcore.config.MRConfig;
import com.core.glcore.cv.MMCVInfo;
import com.immomo.moment.config.MRecorderActions;
import com.immomo.moment.model.VideoFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import project.android.imageprocessing.filter.BasicFilter;

public class MultiRecorder implements Camera.PreviewCallback {
    public interface OnCVInfoListener {
        void onCVInfo(MMCVInfo info);
    }

    public static final int MAX_ZOOM_LEVEL = 30;

    public final LinkedList<VideoFragment> fragments = new LinkedList<>();
    public final Map<String, Object> models = new HashMap<>();
    public final List<BasicFilter> destroyQueue = new ArrayList<>();
    public boolean previewing;
    public boolean recording;
    public boolean frontCamera = true;
    public boolean cameraVersion2;
    public int flashMode;
    public int zoomLevel;
    public String musicPath;
    public int width = 720;
    public int height = 1280;
    private String outPath;
    private long recordStart;
    private float speed = 1f;
    private float recordSpeed = 1f;
    private boolean firstFrame = true;
    private int frameTexture;
    private BasicFilter renderFilter;
    private OnCVInfoListener cvInfoListener;
    private MRecorderActions.OnFirstFrameRenderedListener firstFrameListener;
    private MRecorderActions.OnErrorListener errorListener;
    private ICamera.onCameraSetListener cameraSetListener;

    public boolean prepare(Activity activity, MRConfig config, boolean enableAudio) {
        return activity != null;
    }

    public void setRenderFilter(BasicFilter filter) {
        renderFilter = filter;
    }

    public void setOnCVInfoListener(OnCVInfoListener listener) {
        cvInfoListener = listener;
    }

    public void setVisualSize(int w, int h) {
        width = w;
        height = h;
    }

    public void setPreviewDisplay(SurfaceHolder holder) {
    }

    public void setMediaOutPath(String path) {
        outPath = path;
    }

    public void startPreview() {
        previewing = true;
        firstFrame = true;
    }

    public void stopPreview() {
        previewing = false;
    }

    public void resetCamera() {
        stopPreview();
        startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!previewing) {
            return;
        }
        synchronized (destroyQueue) {
            for (BasicFilter filter : destroyQueue) {
                filter.destroy();
            }
            destroyQueue.clear();
        }
        if (frameTexture == 0) {
            int[] texture = new int[1];
            GLES20.glGenTextures(1, texture, 0);
            frameTexture = texture[0];
        }
        if (renderFilter != null) {
            renderFilter.newTextureReady(frameTexture, null, true);
        }
        if (firstFrame && firstFrameListener != null) {
            firstFrameListener.onFirstFrameRendered();
        }
        firstFrame = false;
        if (cvInfoListener != null) {
            MMCVInfo info = new MMCVInfo();
            info.width = width;
            info.height = height;
            cvInfoListener.onCVInfo(info);
        }
    }

    public void addFilterToDestroy(BasicFilter filter) {
        synchronized (destroyQueue) {
            destroyQueue.add(filter);
        }
    }

    public void setRecorderSpeed(float speed) {
        this.speed = speed;
    }

    public void startRecording(MRecorderActions.OnRecordStartListener listener) {
        if (outPath == null) {
            if (errorListener != null) {
                errorListener.onError(-1, "no media out path");
            }
            return;
        }
        recording = true;
        recordStart = SystemClock.uptimeMillis();
        recordSpeed = speed;
        if (listener != null) {
            listener.onRecordStarted();
        }
    }

    public void pauseRecording(MRecorderActions.OnRecordStoppedListener listener) {
        if (recording) {
            recording = false;
            File part = new File(outPath + "_part" + fragments.size());
            try {
                new FileOutputStream(part).close();
            } catch (IOException e) {
                if (errorListener != null) {
                    errorListener.onError(-2, e.getMessage());
                }
            }
            fragments.add(new VideoFragment(part.getPath(), (long) ((SystemClock.uptimeMillis() - recordStart) / recordSpeed)));
        }
        if (listener != null) {
            listener.onRecordStop();
        }
    }

    public boolean finishRecord(MRecorderActions.OnRecordFinishedListener listener) {
        if (recording) {
            pauseRecording(null);
        }
        if (fragments.isEmpty()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(outPath)) {
            for (VideoFragment fragment : fragments) {
                try (InputStream in = new FileInputStream(fragment.getPath())) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            return false;
        }
        if (listener != null) {
            listener.onRecordFinished();
        }
        return true;
    }

    public void removeLast() {
        if (!fragments.isEmpty()) {
            new File(fragments.removeLast().getPath()).delete();
        }
    }

    public void cancelRecording() {
        recording = false;
        while (!fragments.isEmpty()) {
            removeLast();
        }
    }

    public void takePhoto(String path, Rect crop, MRecorderActions.OnTakePhotoListener listener) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (crop != null) {
            frame = Bitmap.createBitmap(frame, crop.left, crop.top, crop.width(), crop.height());
        }
        try (OutputStream out = new FileOutputStream(path)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            listener.onTakePhotoComplete(0, null);
        } catch (IOException e) {
            listener.onTakePhotoComplete(-1, e);
        }
    }

    public void setMusic(String path, int start, int end, boolean isTrim) {
        musicPath = path;
    }

    public void cancelMusic() {
        musicPath = null;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        if (cameraSetListener != null) {
            cameraSetListener.onCameraSet(frontCamera);
        }
    }

    public void focusOnRect(Rect rect, Camera.AutoFocusCallback callback) {
        if (callback != null) {
            callback.onAutoFocus(true, null);
        }
    }

    public void focusOnTouch(double x, double y, int width, int height) {
    }

    public void setUseCameraVersion2(boolean isV2) {
        cameraVersion2 = isV2;
    }

    public void setFlashMode(int mode) {
        flashMode = supportFlash() ? mode : 0;
    }

    /**
     * The stand-in device has a flash on its back camera only.
     */
    public boolean supportFlash() {
        return !frontCamera;
    }

    public int getRotateDegree() {
        return 0;
    }

    public void setZoomLevel(int level) {
        zoomLevel = Math.max(0, Math.min(level, MAX_ZOOM_LEVEL));
    }

    public void setOnFirstFrameRenderedListener(MRecorderActions.OnFirstFrameRenderedListener listener) {
        firstFrameListener = listener;
    }

    public void setOnErrorListener(MRecorderActions.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCameraSetListener(ICamera.onCameraSetListener listener) {
        cameraSetListener = listener;
    }

    public void loadBodyLandModel(boolean enable, String path) {
        models.put("bodyLandmark", path);
    }

    public void setFaceDetectModelPath(List<String> paths) {
        models.put("faceDetect", paths);
    }

    public void loadGestureModel(String path) {
        models.put("gesture", path);
    }

    public void loadHandGestureModel(String path) {
        models.put("handGesture", path);
    }

    public void loadSegmentModel(String path) {
        models.put("segment", path);
    }

    public void release() {
        recording = false;
        previewing = false;
        renderFilter = null;
        cvInfoListener = null;
        firstFrameListener = null;
        errorListener = null;
        cameraSetListener = null;
    }
}
