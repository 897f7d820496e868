/*
 * Receives model file paths from a loader such as DetectorController. Each setter takes one path,
 * except face detection, which takes a list.
 */
package com.mm.mediasdk.detection;

import java.util.List;

public interface ModelPathReceiver {
    void setBodyLandmarkModel(String path);

    void setFaceDetectModels(List<String> paths);

    void setOdModel(String path);

    void setHandGestureModel(String path);

    void setSegmentModel(String path);
}
