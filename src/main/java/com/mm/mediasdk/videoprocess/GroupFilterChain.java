/*
 * Keeps an ordered line of image filters in one SingleLineGroupFilterPlus, which is built over a
 * list created in the constructor, and passes additions and removals on to that group.
 */
package com.mm.mediasdk.videoprocess;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

public final class GroupFilterChain {
    @NonNull
    private final List<BasicFilter> filters;
    @NonNull
    public final SingleLineGroupFilterPlus filterGroup;

    public GroupFilterChain() {
        filters = new ArrayList<BasicFilter>();
        filterGroup = new SingleLineGroupFilterPlus(filters);
    }

    /**
     * Only a repeat of the last filter is caught. A filter equal to an earlier entry that is not
     * the last is still appended.
     */
    public final void addFilter(BasicFilter filter) {
        // Skip the filter if it is already the last one in the chain
        List<BasicFilter> currentFilters = filterGroup.getFilters();
        if (currentFilters != null && currentFilters.size() > 0) {
            BasicFilter basicFilter = currentFilters.get(currentFilters.size() - 1);
            if (basicFilter != null && basicFilter.equals(filter)) {
                return;
            }
        }
        filterGroup.addEndFilter(filter);
    }

    public final void removeFilter(BasicFilter filter) {
        filterGroup.removeFilterFromLine(filter);
    }

    /**
     * Unlike addFilter, this appends every filter without checking the last one, so repeats stay.
     * A null list throws NullPointerException.
     */
    public final void addFilters(List<BasicFilter> filters){
        for (BasicFilter filter:filters){
            filterGroup.addEndFilter(filter);
        }
    }

}
