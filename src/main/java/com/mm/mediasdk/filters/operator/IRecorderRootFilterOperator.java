/*
 * Contract for inserting a BasicFilter at the head or end of a filter line, and for removing it.
 */
package com.mm.mediasdk.filters.operator;

import project.android.imageprocessing.filter.BasicFilter;

public interface IRecorderRootFilterOperator {
    void addHeadFilter(BasicFilter basicFilter);

    void addEndFilter(BasicFilter basicFilter);

    void removeFilterFromLine(BasicFilter basicFilter);
}
