package com.mm.mediasdk.filters;

import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

/**
 * One stage of the chain (face and beauty, split, stickers) as a line of filters.
 */
public final class StackFilterGroup extends SingleLineGroupFilterPlus {
    /**
     * Adds no behaviour of its own. The type marks a stage group, as apart from the root
     * FilterChain.
     */
    public StackFilterGroup(List<BasicFilter> filters) {
        super(filters);
    }
}
