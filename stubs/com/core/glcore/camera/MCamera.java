/*
 * Working replacement for the camera library's size query: the preview sizes that the first
 * cameras (at most maxCameras) of android.hardware.Camera support, without repeats.
 */
package com.core.glcore.camera;

import android.content.Context;
import android.hardware.Camera;

import com.core.glcore.config.Size;

import java.util.ArrayList;
import java.util.List;

public class MCamera {
    public static List<Size> getCameraSupportList(Context context, int maxCameras) {
        List<Size> sizes = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (int id = 0; id < Math.min(maxCameras, Camera.getNumberOfCameras()); id++) {
            Camera camera = Camera.open(id);
            try {
                for (Camera.Size s : camera.getParameters().getSupportedPreviewSizes()) {
                    if (!seen.contains(s.width + "x" + s.height)) {
                        seen.add(s.width + "x" + s.height);
                        sizes.add(new Size(s.width, s.height));
                    }
                }
            } finally {
                camera.release();
            }
        }
        return sizes;
    }
}
