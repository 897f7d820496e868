/*
 * Working replacement for the camera library's size matching. Among the sizes whose aspect
 * (long side / short side) is within 0.05 of ratio (all sizes when none is, or ratio <= 0) it
 * picks the smallest that covers the spec on the fixed side: the short side for scale mode 0
 * (width fixed), the long side for 1 (height fixed); when none covers it, the largest.
 */
package com.core.glcore.util;

import com.core.glcore.config.Size;

import java.util.ArrayList;
import java.util.List;

public final class CameraHelper {
    public static Size seletecMatchSize(List<Size> sizes, Size spec, int scaleMode, float ratio) {
        if (sizes == null || sizes.isEmpty() || spec == null) {
            return null;
        }
        List<Size> candidates = new ArrayList<>();
        for (Size size : sizes) {
            float aspect = (float) side(size, 1) / side(size, 0);
            if (ratio <= 0 || Math.abs(aspect - ratio) <= 0.05f) {
                candidates.add(size);
            }
        }
        if (candidates.isEmpty()) {
            candidates = sizes;
        }
        int target = side(spec, scaleMode);
        Size best = null;
        Size largest = null;
        for (Size size : candidates) {
            int side = side(size, scaleMode);
            if (side >= target && (best == null || side < side(best, scaleMode))) {
                best = size;
            }
            if (largest == null || side > side(largest, scaleMode)) {
                largest = size;
            }
        }
        return best != null ? best : largest;
    }

    private static int side(Size size, int scaleMode) {
        return scaleMode == 1 ? Math.max(size.getWidth(), size.getHeight())
                : Math.min(size.getWidth(), size.getHeight());
    }
}
