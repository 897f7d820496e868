/*
 * Builds filter chains for the image pipeline. getFilterGroupByIndex turns one preset into a group
 * filter, falling back to a pass-through NormalFilter when the index is out of range or the
 * preset's set files are all missing. The newFilter overloads stack NormalFilter, an optional
 * mosaic filter and an optional bitmap blend filter in that order, the three-argument one putting
 * a sticker adjust filter in front.
 */
package com.mm.mediasdk.utils;

import android.graphics.Bitmap;

import com.mm.mediasdk.filters.MosaicMaskFilter;
import com.mm.mmutil.app.AppContext;
import com.momo.mcamera.filtermanager.MMFilter;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.filtermanager.filterext.BitmapBlendFilter;
import com.momo.mcamera.mask.StickerAdjustFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;
import project.android.imageprocessing.filter.colour.NormalFilter;

public class FilterUtils {
    public static BasicFilter getFilterGroupByIndex(int filterIndex, List<MMPresetFilter> mFiltersList) {
        // For a 3-item list, indexes -1 and 3 both return a NormalFilter instead of throwing.
        if (filterIndex >= mFiltersList.size() || filterIndex < 0) {
            return new NormalFilter();
        }

        MMPresetFilter presetFilter = mFiltersList.get(filterIndex);

        // The file check runs only when at least one path is set; a preset with neither goes
        // straight to building its units.
        if (presetFilter != null && (presetFilter.lookupPath != null || presetFilter.manifestPath != null)) {
            File lookupFile = presetFilter.lookupPath != null ? new File(presetFilter.lookupPath) : null;
            File manifestFile = presetFilter.manifestPath != null ? new File(presetFilter.manifestPath) : null;
            // Falls back only when no set path exists on disk: a missing lookup file with an
            // existing manifest still builds the preset.
            if ((lookupFile == null || !lookupFile.exists()) && (manifestFile == null || !manifestFile.exists())) {
                return new NormalFilter();
            }
        }

        // The preset's process units become filters through MMFilter, wrapped in one single-line
        // group.
        return new SingleLineGroupFilter(MMFilter.getFilterGroupByUnits(presetFilter.getProcessUnits(), AppContext.getContext()));
    }

    /**
     * 滤镜+马赛克+贴图
     */
    public static BasicFilter newFilter(Bitmap bitmapMask, Bitmap mosaicMask) {
        List<BasicFilter> filters = new ArrayList<>();
        filters.add(new NormalFilter());

        // A null or recycled mask adds no stage, so with neither mask the chain is just the
        // NormalFilter.
        if (mosaicMask != null && !mosaicMask.isRecycled()) {
            MosaicMaskFilter customMosaicMaskFilter = new MosaicMaskFilter();
            customMosaicMaskFilter.setMosaicBitmap(mosaicMask);
            filters.add(customMosaicMaskFilter);
        }

        if (bitmapMask != null && !bitmapMask.isRecycled()) {
            BitmapBlendFilter bitmapBlendFilter = new BitmapBlendFilter();
            bitmapBlendFilter.setBlendBitmap(bitmapMask);
            filters.add(bitmapBlendFilter);
        }

        return new SingleLineGroupFilter(filters);
    }


    /**
     * 滤镜+马赛克+贴图
     */
    public static BasicFilter newFilter(Bitmap bitmapMask, Bitmap mosaicMask, StickerAdjustFilter stickerAdjustFilter) {
        List<BasicFilter> filters = new ArrayList<>();
        if (stickerAdjustFilter != null) {
            filters.add(stickerAdjustFilter);
        }
        filters.add(new NormalFilter());

        if (mosaicMask != null && !mosaicMask.isRecycled()) {
            MosaicMaskFilter customMosaicMaskFilter = new MosaicMaskFilter();
            customMosaicMaskFilter.setMosaicBitmap(mosaicMask);
            filters.add(customMosaicMaskFilter);
        }

        if (bitmapMask != null && !bitmapMask.isRecycled()) {
            BitmapBlendFilter bitmapBlendFilter = new BitmapBlendFilter();
            bitmapBlendFilter.setBlendBitmap(bitmapMask);
            filters.add(bitmapBlendFilter);
        }

        // Unlike the two-argument overload, this wraps the stages in SingleLineGroupFilterPlus.
        return new SingleLineGroupFilterPlus(filters);
    }

}
