/*
 * Forwards each model path it receives straight to a MultiRecorder, with one recorder call per
 * setter and no checks or state of its own.
 */
package com.mm.mediasdk.detection;

import com.immomo.moment.recorder.MultiRecorder;

import java.util.List;

public final class RecorderModelSink implements ModelPathReceiver {
    protected final MultiRecorder recorder;

    public RecorderModelSink(MultiRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public final void setBodyLandmarkModel(String path) {
        // The true flag is passed unchanged on every call.
        recorder.loadBodyLandModel(true, path);
    }

    @Override
    public final void setFaceDetectModels(List<String> paths) {
        recorder.setFaceDetectModelPath(paths);
    }

    @Override
    public final void setOdModel(String path) {
        // The od model path goes to the recorder's loadGestureModel, while setHandGestureModel
        // below uses loadHandGestureModel.
        recorder.loadGestureModel(path);
    }

    @Override
    public final void setHandGestureModel(String path) {
        recorder.loadHandGestureModel(path);
    }

    @Override
    public final void setSegmentModel(String path) {
        recorder.loadSegmentModel(path);
    }
}
