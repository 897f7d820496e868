/*
 * Tests FilterGroupController's swipe handling: onRatioChanged(index, direction, ratio) fills both
 * sides of a SplitChangeFilter from the presets, sets the mix, and queues the replaced sides on
 * the owning MultiRecorder's destroyQueue. Each preset's group size tells which preset ended up on
 * each side.
 */
package com.mm.mediasdk.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.immomo.moment.recorder.MultiRecorder;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.filtermanager.SplitChangeFilter;
import com.momo.mcamera.mask.NormalFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterGroupControllerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Preset i has i existing files, so its group holds i filters. */
    private MMPresetFilter preset(int files) throws Exception {
        MMPresetFilter preset = new MMPresetFilter();
        preset.lookupPath = files > 0 ? tmp.newFile().getPath() : null;
        preset.manifestPath = files > 1 ? tmp.newFile().getPath() : null;
        return preset;
    }

    private static int size(BasicFilter group) {
        return ((SingleLineGroupFilter) group).getFilters().size();
    }

    @Test
    public void swipeSwitchesOnDirectionSettlesAndWrapsWithReplacedFiltersQueued() throws Exception {
        List<MMPresetFilter> presets = Arrays.asList(preset(0), preset(1), preset(2));
        FilterGroupController controller = new FilterGroupController(presets);
        MultiRecorder owner = new MultiRecorder();
        // Without an owner, the replaced groups would have no destroy queue to go on.
        controller.multiRecorder = owner;
        SplitChangeFilter split = controller.splitFilter;
        // A copy of the starting sides, compared with the destroy queue after the first swipe.
        List<BasicFilter> initial = new ArrayList<>(Arrays.asList(split.first, split.second));

        // Swiping forward from preset 0 at ratio 0.3 puts preset 0 (0 filters) first and preset 1
        // (1 filter) second, with mix 1 - 0.3 = 0.7.
        controller.onRatioChanged(0, true, 0.3f);
        assertEquals(0, size(split.first));
        assertEquals(1, size(split.second));
        assertEquals(0.7f, split.mix, 1e-6f);
        assertEquals(initial, owner.destroyQueue);

        BasicFilter swiping = split.second;
        // More of the same swipe keeps the second side as it is and queues nothing new.
        controller.onRatioChanged(0, true, 0.6f);
        assertEquals(swiping, split.second);
        assertEquals(2, owner.destroyQueue.size());

        // Ratio 1.0 settles the swipe: the first side becomes a plain NormalFilter, mix drops to
        // 0, and two more filters are queued, giving 4.
        controller.onRatioChanged(1, true, 1.0f);
        assertTrue(split.first instanceof NormalFilter);
        assertEquals(1, size(split.second));
        assertEquals(0f, split.mix, 0f);
        assertEquals(4, owner.destroyQueue.size());

        // Swiping the other way from preset 0 wraps to preset 2 (2 filters) on the first side,
        // with preset 0 on the second.
        controller.onRatioChanged(0, false, 0.5f);
        assertEquals(2, size(split.first));
        assertEquals(0, size(split.second));

        controller.onRatioChanged(-1, false, 1.0f);
        assertEquals(2, size(split.first));
    }
}
