/*
 * Adapts a DokiSingleLineGroupFilter to IRecorderRootFilterOperator by forwarding each call: head
 * inserts go to the group's addFilter, end inserts to addEndFilter, and removals to
 * removeFilterFromLine.
 */
package com.mm.mediasdk.filters.operator.impl;

import com.mm.mediasdk.filters.operator.IRecorderRootFilterOperator;
import com.momo.mcamera.dokibeauty.DokiSingleLineGroupFilter;

import project.android.imageprocessing.filter.BasicFilter;

public final class RootFilterOperator implements IRecorderRootFilterOperator {
    /**
     * Fixed at construction and may be null, in which case every method does nothing.
     */
    private final DokiSingleLineGroupFilter filterGroup;

    public RootFilterOperator(DokiSingleLineGroupFilter filterGroup) {
        this.filterGroup = filterGroup;
    }

    @Override
    public final void addHeadFilter(BasicFilter basicFilter) {
        if (this.filterGroup != null) {
            this.filterGroup.addFilter(basicFilter);
        }
    }

    @Override
    public final void addEndFilter(BasicFilter basicFilter) {
        if (this.filterGroup != null) {
            this.filterGroup.addEndFilter(basicFilter);
        }
    }

    @Override
    public final void removeFilterFromLine(BasicFilter basicFilter) {
        if (this.filterGroup != null) {
            this.filterGroup.removeFilterFromLine(basicFilter);
        }
    }
}
