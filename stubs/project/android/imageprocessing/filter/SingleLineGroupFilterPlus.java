/*
 * Stand-in for the GL image-processing library (a renderer): the line group that callers edit.
 */
package project.android.imageprocessing.filter;

import java.util.List;

public class SingleLineGroupFilterPlus extends SingleLineGroupFilter {
    public SingleLineGroupFilterPlus(List<BasicFilter> filters) {
        super(filters);
    }
}
