/*
 * Checks the duplicate rule of GroupFilterChain: a filter already last in the group is not added
 * again, but one placed earlier is appended again.
 */
package com.mm.mediasdk.videoprocess;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

@RunWith(RobolectricTestRunner.class)
public class GroupFilterChainTest {
    @Test
    public void skipsOnlyAFilterThatIsAlreadyLast() {
        GroupFilterChain chain = new GroupFilterChain();
        BasicFilter a = new NormalFilter();
        BasicFilter b = new NormalFilter();
        chain.addFilter(a);
        // a is already last, so this add is skipped.
        chain.addFilter(a);
        assertEquals(1, chain.filterGroup.getFilters().size());
        chain.addFilter(b);
        // b is last now, so a goes in a second time: a, b, a.
        chain.addFilter(a);
        assertEquals(3, chain.filterGroup.getFilters().size());
        chain.removeFilter(b);
        // Only b goes; both copies of a stay.
        assertEquals(2, chain.filterGroup.getFilters().size());
    }
}
