/*
 * Stand-in for the camera filter library (a renderer): shows two filters side by side; it
 * keeps the pair, the mix and the split direction.
 */
package com.momo.mcamera.filtermanager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;

public class SplitChangeFilter extends BasicFilter {
    public BasicFilter first;
    public BasicFilter second;
    public float mix;
    public boolean vertical;

    public SplitChangeFilter(BasicFilter first, BasicFilter second) {
        this.first = first;
        this.second = second;
    }

    public void changeMix(float mix) {
        this.mix = mix;
    }

    public void setVSplit(boolean vertical) {
        this.vertical = vertical;
    }

    /**
     * Returns the filters of the old pair that the new pair no longer holds.
     */
    public ArrayList<BasicFilter> changeFilter(BasicFilter first, BasicFilter second) {
        ArrayList<BasicFilter> removed = new ArrayList<>();
        for (BasicFilter old : unStash()) {
            if (old != first && old != second && !removed.contains(old)) {
                removed.add(old);
            }
        }
        this.first = first;
        this.second = second;
        return removed;
    }

    /**
     * Gives up the pair it holds.
     */
    public List<BasicFilter> unStash() {
        List<BasicFilter> stashed = new ArrayList<>();
        for (BasicFilter filter : Arrays.asList(first, second)) {
            if (filter != null) {
                stashed.add(filter);
            }
        }
        first = null;
        second = null;
        return stashed;
    }
}
