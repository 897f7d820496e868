/*
 * Contract for adding mask models, as moment masks or under a delete type, and for clearing them
 * all, the moment ones, by type, or stickers by model name.
 */
package com.mm.mediasdk.mask_mode_operator;

import com.momo.mcamera.mask.MaskModel;

public interface IRecorderMaskModelOperator {
    boolean addMomentMaskModel(MaskModel maskModel);

    boolean addCustomMultiTypeMaskModel(int deleteType, MaskModel maskModel);

    void clearAllMaskModel();

    void clearMomentMaskModel();

    void clearMaskModelByType(int type);

    void clearStickerByType(String modelName);
}
