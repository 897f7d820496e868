/*
 * Working replacement for the model downloader: a model is the file of that name in the app's
 * files folder "mmcv_models". Nothing is downloaded, as the download server can't be had.
 */
package com.immomo.resdownloader.manager;

import android.content.Context;

import java.io.File;

public final class ModelResourceManager {
    private static final ModelResourceManager INSTANCE = new ModelResourceManager();
    private volatile File modelDir;

    public static ModelResourceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        modelDir = new File(context.getFilesDir(), "mmcv_models");
    }

    public File getResource(String name) {
        File file = modelDir == null ? null : new File(modelDir, name);
        return file != null && file.exists() ? file : null;
    }

    public File getResourceThenLoad(String name) {
        return getResource(name);
    }
}
