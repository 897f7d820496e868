/*
 * Turns one still image into a filtered JPEG. init builds the filter controller and a readback
 * pipeline, attaches the pipeline to the texture view and wires two callbacks. Before each draw,
 * the source bitmap is uploaded as a GL texture if none is cached and fed to the filter group.
 * When the pipeline hands back a bitmap, it is written to the cache folder and reported to the
 * listener. Adjustment setters forward to the controller and do nothing before init.
 * startImageProcess marks the pipeline for readback and asks the view to render; release detaches
 * the callbacks, destroys the group and deletes the texture.
 */
package com.mm.mediasdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.cosmos.mdlog.MDLog;
import com.mm.mediasdk.filters.FilterGroupController;
import com.mm.mediasdk.filters.SegmentBackgroundFilter;
import com.mm.mediasdk.render.PixelReadbackPipeline;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.mask.StickerAdjustFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.FastImageGLTextureView;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.helper.ImageHelper;

/**
 * Photo processing: the view renders the source image through the filter chain, and a processing
 * run reads the frame back and writes it as a JPEG into the cache folder.
 */
public class ImageProcessorImpl implements IImageProcess {
    /**
     * Filled by initFilters, or by the config's filter entries when it is still empty at init.
     */
    private final List<MMPresetFilter> presetFilters = new ArrayList<>();
    private Context context;
    private FastImageGLTextureView textureView;
    PixelReadbackPipeline pipeline;
    FilterGroupController filterController;
    private Bitmap sourceImage;
    /**
     * GL texture name of the uploaded source image; 0 means nothing is uploaded, and the next draw
     * uploads sourceImage.
     */
    private int sourceTexture;
    private Bitmap segmentBackground;
    private BasicFilter segmentFilter;
    private ImageProcessListener listener;
    /**
     * Set true by startImageProcess and false by saveResult; volatile so isProcessing sees the
     * latest value from any thread.
     */
    private volatile boolean processing;

    ImageProcessorImpl() {
    }

    @Override
    public boolean init(Context context, String path, FastImageGLTextureView textureView, String configJson) {
        // decodeFile returns null for a missing or undecodable file, and the bitmap overload
        // answers null with false.
        return init(context, BitmapFactory.decodeFile(path), textureView, configJson);
    }

    /**
     * The config's "filter" entries become the presets when initFilters gave none.
     */
    @Override
    public boolean init(Context context, Bitmap bitmap, FastImageGLTextureView textureView, String configJson) {
        // A null bitmap fails before any state is touched.
        if (bitmap == null) {
            return false;
        }
        List<MMPresetFilter> configFilters = new ArrayList<>();
        try {
            // An empty config, or one without "filter", leaves entries null and adds no presets.
            // Malformed JSON or a non-object entry throws JSONException, and init returns false
            // with nothing set up.
            JSONArray entries = TextUtils.isEmpty(configJson) ? null : new JSONObject(configJson).optJSONArray("filter");
            for (int i = 0; entries != null && i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                MMPresetFilter filter = new MMPresetFilter();
                filter.id = entry.optString("id");
                filter.name = entry.optString("name");
                filter.title = entry.optString("title");
                // The null fallback leaves manifestPath null when "internal_path" is absent, while
                // id, name and title fall back to an empty string.
                filter.manifestPath = entry.optString("internal_path", null);
                configFilters.add(filter);
            }
        } catch (JSONException e) {
            MDLog.printErrStackTrace("SDK_VIDEO_SDK", e);
            return false;
        }
        // Presets from initFilters take priority over the config. A second init also keeps the
        // list filled by the first.
        if (presetFilters.isEmpty()) {
            presetFilters.addAll(configFilters);
        }
        this.context = context;
        this.textureView = textureView;
        filterController = new FilterGroupController(context, new StickerAdjustFilter(context), presetFilters);
        pipeline = new PixelReadbackPipeline();
        filterController.pipeline = pipeline;
        pipeline.drawListener = new PixelReadbackPipeline.DrawListener() {
            @Override
            public void onBeforeDraw() {
                // The upload happens here, during the draw, rather than in updateSourceImage.
                // deleteSourceTexture resets the name to 0, so the next draw uploads the current
                // bitmap.
                if (sourceTexture == 0) {
                    sourceTexture = ImageHelper.bitmapToTexture(sourceImage);
                }
                filterController.filterGroup.newTextureReady(sourceTexture, null, true);
            }
        };
        pipeline.bitmapListener = new PixelReadbackPipeline.BitmapListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                saveResult(bitmap);
            }
        };
        // The view gets the pipeline first because updateSourceImage returns early while pipeline
        // is null and ends by asking the view to render.
        textureView.setPipeline(pipeline);
        updateSourceImage(bitmap);
        return true;
    }

    private void saveResult(Bitmap bitmap) {
        String path = null;
        try {
            // createTempFile picks a new unique name on each run, so earlier results in the cache
            // folder are not overwritten.
            File file = File.createTempFile("mmimage_", ".jpg", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                // path stays null when compress returns false or an IOException is thrown, and
                // that null makes the listener hear onProcessFailed.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    path = file.getAbsolutePath();
                }
            }
        } catch (IOException e) {
            MDLog.printErrStackTrace("SDK_VIDEO_SDK", e);
        }
        // processing is cleared before the listener runs, so a listener can start the next run at
        // once.
        processing = false;
        if (listener != null) {
            if (path != null) {
                listener.onProcessCompleted(path);
            } else {
                listener.onProcessFailed();
            }
        }
    }

    @Override
    public void initFilters(List<MMPresetFilter> filters) {
        // Called before init, this list becomes the presets, and the config's filter entries are
        // then ignored.
        presetFilters.clear();
        presetFilters.addAll(filters);
    }

    @Override
    public void setFilterOrientation(boolean isFrontMirror) {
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
    public void setNextDefaultIntensity(float intensity) {
        if (filterController != null) {
            filterController.adjacentIntensity = intensity;
        }
    }

    @Override
    public void setSkinAndLightingLevel(float skinLevel, float lightLevel) {
        setSkinLevel(skinLevel);
        setSkinLightingLevel(lightLevel);
    }

    @Override
    public void updateBodyWrap(float value) {
        if (filterController != null) {
            filterController.setBodyWidth(value);
        }
    }

    @Override
    public void updateLegLen(float value) {
        if (filterController != null) {
            filterController.setLegLength(value);
        }
    }

    @Override
    public void updateBodyWarpAndLegLen(float bodySlimLevel, float legSlimLevel) {
        updateBodyWrap(bodySlimLevel);
        updateLegLen(legSlimLevel);
    }

    @Override
    public void updateBigEye(float value) {
        if (filterController != null) {
            filterController.setEyeScale(value);
        }
    }

    @Override
    public void updateThinFace(float value) {
        if (filterController != null) {
            filterController.setFaceThinScale(value);
        }
    }

    @Override
    public void updateBigEyeAndThin(float bigEyeLevel, float thinFaceLevel) {
        updateBigEye(bigEyeLevel);
        updateThinFace(thinFaceLevel);
    }

    @Override
    public void setImageProcessListener(ImageProcessListener listener) {
        this.listener = listener;
    }

    /**
     * With a segment mask and a background, the photo shows where the mask is set and the
     * background elsewhere, as the last stage of the chain for this run.
     */
    @Override
    public void startImageProcess(Bitmap segmentMaskBitmap, Bitmap background, int bgType, int faceOrientation) {
        // Before init or after release there is no pipeline: the listener hears a failure at once
        // and processing is left unchanged.
        if (pipeline == null) {
            if (listener != null) {
                listener.onProcessFailed();
            }
            return;
        }
        processing = true;
        // A background passed here wins over the one from setSegmentBackground, for this run only.
        Bitmap segmentBg = background != null ? background : segmentBackground;
        // The previous run's segment stage is taken out of the chain and queued for destruction on
        // every run, so a run without a mask renders without one.
        if (segmentFilter != null) {
            filterController.getRootFilterOperator().removeFilterFromLine(segmentFilter);
            filterController.addToDestroyQueue(segmentFilter);
            segmentFilter = null;
        }
        // Both a mask and a background are needed; if either is missing, the chain ends without a
        // segment stage.
        if (segmentMaskBitmap != null && segmentBg != null) {
            segmentFilter = new SegmentBackgroundFilter(segmentMaskBitmap, segmentBg);
            filterController.getRootFilterOperator().addEndFilter(segmentFilter);
        }
        // The flag asks the pipeline to read back the frame that requestRender draws; the bitmap
        // then reaches saveResult through bitmapListener.
        pipeline.readbackPending = true;
        textureView.requestRender();
    }

    @Override
    public void release() {
        // The callbacks are nulled before the group is destroyed and the view detached. A null
        // pipeline then makes startImageProcess report failure and makes updateSourceImage and
        // onResume do nothing.
        if (pipeline != null) {
            pipeline.bitmapListener = null;
            pipeline.drawListener = null;
            filterController.filterGroup.destroy();
            textureView.setPipeline(null);
            pipeline = null;
        }
        deleteSourceTexture();
    }

    @Override
    public boolean isProcessing() {
        return processing;
    }

    @Override
    public void updateSourceImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // An undecodable path is ignored, and the current image stays.
        if (bitmap != null) {
            updateSourceImage(bitmap);
        }
    }

    @Override
    public void updateSourceImage(Bitmap bitmap) {
        // Before init or after release the bitmap is not stored; init passes its own bitmap
        // through here once the pipeline exists.
        if (pipeline == null || bitmap == null) {
            return;
        }
        sourceImage = bitmap;
        // Dropping the old texture makes the draw callback upload the new bitmap.
        deleteSourceTexture();
        // The pipeline's surface follows the bitmap's size; a 64x48 photo gives a 64x48 surface.
        pipeline.onSurfaceChanged(null, bitmap.getWidth(), bitmap.getHeight());
        textureView.requestRender();
    }

    private void deleteSourceTexture() {
        if (sourceTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{sourceTexture}, 0);
            sourceTexture = 0;
        }
    }

    @Override
    public void onResume() {
        if (pipeline != null) {
            textureView.requestRender();
        }
    }

    @Override
    public void clearSegmentBackground() {
        // Affects only later runs; a segment stage already in the chain stays until the next
        // startImageProcess removes it.
        segmentBackground = null;
    }

    @Override
    public void setSegmentBackground(Bitmap background) {
        segmentBackground = background;
    }
}
