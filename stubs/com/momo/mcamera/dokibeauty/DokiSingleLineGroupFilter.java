/*
 * Stand-in for the camera filter library (a renderer): the root line group of a chain.
 */
package com.momo.mcamera.dokibeauty;

import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

public class DokiSingleLineGroupFilter extends SingleLineGroupFilterPlus {
    public DokiSingleLineGroupFilter(List<BasicFilter> filters) {
        super(filters);
    }
}
