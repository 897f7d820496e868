package com.mm.mediasdk.filters.getter;

import com.mm.mediasdk.filters.operator.IRecorderRootFilterOperator;

import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

/**
 * Gives the recorder's filter groups, in chain order, and the operator of the root filter line.
 */
public interface IRecorderFilterGroupGetter {
    /**
     * Face and beauty runs first, then split, then stickers, the same order these groups take in
     * the root line.
     */
    SingleLineGroupFilterPlus getFaceBeautySingleLineGroup();

    SingleLineGroupFilterPlus getSplitSingleLineGroup();

    SingleLineGroupFilterPlus getStickerSingleLineGroup();

    IRecorderRootFilterOperator getRootFilterOperator();
}
