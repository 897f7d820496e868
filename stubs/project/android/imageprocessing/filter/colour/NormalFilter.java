/*
 * Stand-in for the GL image-processing library (a renderer): the pass-through filter.
 */
package project.android.imageprocessing.filter.colour;

import project.android.imageprocessing.filter.BasicFilter;

public class NormalFilter extends BasicFilter {
}
