/*
 * Stand-in for the camera filter library (a renderer): draws the stickers it holds and tells
 * its listener when one is shown or removed.
 */
package com.momo.mcamera.mask;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;

public class StickerAdjustFilter extends BasicFilter {
    public final List<MaskModel> maskModels = new CopyOnWriteArrayList<>();
    private StickerBlendFilter.StickerStateChangeListener listener;

    public StickerAdjustFilter(Context context) {
    }

    public void setStickerStateChangeListener(StickerBlendFilter.StickerStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean addMaskModel(MaskModel maskModel) {
        if (maskModel == null) {
            return false;
        }
        maskModels.add(maskModel);
        notifyState(maskModel, true);
        return true;
    }

    public void removeMaskModel(MaskModel maskModel) {
        if (maskModels.remove(maskModel)) {
            notifyState(maskModel, false);
        }
    }

    private void notifyState(MaskModel maskModel, boolean shown) {
        if (listener != null) {
            listener.stickerStateChanged(maskModel, shown);
        }
    }
}
