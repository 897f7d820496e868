/*
 * Working replacement for the CV center: a detector is ready when all its model files are found;
 * the answer reaches the listener later, on the main thread.
 */
package com.immomo.cvcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.immomo.cvcenter.interfaces.DetectorListener;
import com.immomo.resdownloader.manager.ModelResourceManager;
import com.immomo.resdownloader.utils.SDKConfig;

import java.util.HashMap;
import java.util.Map;

public final class CVCenter {
    private static final CVCenter INSTANCE = new CVCenter();
    private static final Map<Integer, String[]> MODELS = new HashMap<>();

    static {
        MODELS.put(12, new String[]{"mmcv_android_fa_model", "mmcv_android_mace_fd_model"});
        MODELS.put(5, new String[]{"mmcv_android_bodylandmark_model"});
        MODELS.put(2, new String[]{"mmcv_android_od_model"});
        MODELS.put(10, new String[]{"mmcv_android_handgesture_model"});
        MODELS.put(3, new String[]{"mmcv_android_mace_moment_sg_model"});
        MODELS.put(9, new String[]{"mmcv_android_facerigv3_model"});
    }

    private volatile SDKConfig config;

    public static CVCenter getInstance() {
        return INSTANCE;
    }

    public void init(Context context, SDKConfig config) {
        this.config = config;
        ModelResourceManager.getInstance().init(context);
    }

    public void prepareDetector(final DetectorListener.OnDetectorPreparedListener listener, int[] types) {
        final Map<Integer, Boolean> ready = new HashMap<>();
        for (int type : types) {
            boolean found = MODELS.containsKey(type);
            for (String name : found ? MODELS.get(type) : new String[0]) {
                found &= ModelResourceManager.getInstance().getResource(name) != null;
            }
            ready.put(type, found);
        }
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onPrepared(ready));
        }
    }
}
