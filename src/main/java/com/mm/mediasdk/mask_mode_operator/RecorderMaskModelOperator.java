/*
 * Tracks the stickers added to one StickerAdjustFilter in named groups so that they can be removed
 * selectively. Every add goes to the filter first and is recorded in a group only if the filter
 * accepts it. Clearing a group removes each of its models from the filter and empties the group.
 * clearStickerByType instead scans the filter's own list by model name and drops matches from
 * every group.
 */
package com.mm.mediasdk.mask_mode_operator;

import com.momo.mcamera.mask.MaskModel;
import com.momo.mcamera.mask.StickerAdjustFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stickers of the recorder's sticker filter: moment masks form one group, custom masks one group
 * per deleteType.
 */
public final class RecorderMaskModelOperator implements IRecorderMaskModelOperator {
    private final StickerAdjustFilter stickerFilter;
    private final List<MaskModel> momentMaskModels = new ArrayList<>();
    /**
     * deleteType to the models added under it; a list is created on the first add for a type.
     */
    private final Map<Integer, List<MaskModel>> typedMaskModels = new HashMap<>();

    public RecorderMaskModelOperator(StickerAdjustFilter stickerFilter) {
        this.stickerFilter = stickerFilter;
    }

    @Override
    public final boolean addMomentMaskModel(MaskModel maskModel) {
        return add(momentMaskModels, maskModel);
    }

    @Override
    public final boolean addCustomMultiTypeMaskModel(int deleteType, MaskModel maskModel) {
        if (!typedMaskModels.containsKey(deleteType)) {
            typedMaskModels.put(deleteType, new ArrayList<MaskModel>());
        }
        return add(typedMaskModels.get(deleteType), maskModel);
    }

    /**
     * A model the filter rejects is left out of the group, so the groups only ever hold models
     * that were added to the filter.
     */
    private boolean add(List<MaskModel> group, MaskModel maskModel) {
        if (!stickerFilter.addMaskModel(maskModel)) {
            return false;
        }
        group.add(maskModel);
        return true;
    }

    @Override
    public final void clearAllMaskModel() {
        // Walks the filter's own list rather than the groups, so models added to the filter by
        // other means are removed as well.
        for (MaskModel maskModel : stickerFilter.maskModels) {
            stickerFilter.removeMaskModel(maskModel);
        }
        momentMaskModels.clear();
        typedMaskModels.clear();
    }

    @Override
    public final void clearMomentMaskModel() {
        remove(momentMaskModels);
    }

    @Override
    public final void clearMaskModelByType(int type) {
        // Removing the map entry and then emptying it means a later add for the same type starts a
        // new list.
        List<MaskModel> group = typedMaskModels.remove(type);
        if (group != null) {
            remove(group);
        }
    }

    private void remove(List<MaskModel> group) {
        for (MaskModel maskModel : group) {
            stickerFilter.removeMaskModel(maskModel);
        }
        group.clear();
    }

    @Override
    public final void clearStickerByType(String modelName) {
        // A null name matches nothing; each matching model leaves the filter and every group that
        // holds it.
        for (MaskModel maskModel : stickerFilter.maskModels) {
            if (modelName != null && modelName.equals(maskModel.getModelName())) {
                stickerFilter.removeMaskModel(maskModel);
                momentMaskModels.remove(maskModel);
                for (List<MaskModel> group : typedMaskModels.values()) {
                    group.remove(maskModel);
                }
            }
        }
    }
}
