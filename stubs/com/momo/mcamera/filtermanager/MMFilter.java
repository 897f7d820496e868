/*
 * Stand-in for the camera filter library (a renderer): one pass-through filter stands for
 * each process unit.
 */
package com.momo.mcamera.filtermanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

public class MMFilter {
    public static List<BasicFilter> getFilterGroupByUnits(List<String> units, Context context) {
        List<BasicFilter> filters = new ArrayList<>();
        for (int i = 0; i < units.size(); i++) {
            filters.add(new NormalFilter());
        }
        return filters;
    }
}
