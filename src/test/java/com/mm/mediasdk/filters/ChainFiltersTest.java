/*
 * Tests check that the custom mask filters forward every frame to their target and free their mask
 * bitmap on destroy, and that FilterUtils builds filter groups in a fixed order, skipping recycled
 * bitmaps and falling back to NormalFilter when a preset can't be used. Frames are simulated by
 * calling newTextureReady with texture ids, and target records each id it receives.
 */
package com.mm.mediasdk.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.mm.mediasdk.utils.FilterUtils;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.filtermanager.filterext.BitmapBlendFilter;
import com.momo.mcamera.mask.StickerAdjustFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

@RunWith(RobolectricTestRunner.class)
public class ChainFiltersTest {
    private final List<Integer> received = new ArrayList<>();
    /**
     * Stands in as the downstream target; it records texture ids instead of rendering them.
     */
    private final BasicFilter target = new BasicFilter() {
        @Override
        public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
            received.add(texture);
        }
    };

    private static Bitmap bitmap() {
        return Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void maskFiltersPassEachFrameFromAnySourceAndFreeTheirMask() {
        DodgeBlendFilter dodge = new DodgeBlendFilter();
        Bitmap mask = bitmap();
        dodge.maskBitmap = mask;
        MosaicMaskFilter mosaic = new MosaicMaskFilter();
        mosaic.setMosaicBitmap(bitmap());
        // Each of the three filters gets frames 7 and 8, each from a new source, so target should
        // hold six ids after the loop.
        for (BasicFilter filter : new BasicFilter[]{dodge, mosaic, new SegmentBackgroundFilter(mask, mask)}) {
            filter.addTarget(target);
            filter.newTextureReady(7, new NormalFilter(), true);
            filter.newTextureReady(8, new NormalFilter(), true);
        }
        // Even with the mask marked dirty, frame 9 is still forwarded, giving seven ids with 9
        // last.
        dodge.bitmapDirty = true;
        dodge.newTextureReady(9, new NormalFilter(), true);
        assertEquals(7, received.size());
        assertEquals(Integer.valueOf(9), received.get(6));
        // Destroy must recycle the mask bitmap and clear the field.
        dodge.destroy();
        assertTrue(mask.isRecycled());
        assertNull(dodge.maskBitmap);
    }

    @Test
    public void newFilterSkipsRecycledBitmapsAndPutsTheStickerFirst() {
        Bitmap recycled = bitmap();
        recycled.recycle();
        // The recycled bitmap is skipped, so the group holds only a NormalFilter and one
        // BitmapBlendFilter.
        List<BasicFilter> filters = ((SingleLineGroupFilter) FilterUtils.newFilter(bitmap(), recycled)).getFilters();
        assertEquals(2, filters.size());
        assertTrue(filters.get(0) instanceof NormalFilter && filters.get(1) instanceof BitmapBlendFilter);
        StickerAdjustFilter sticker = new StickerAdjustFilter(RuntimeEnvironment.getApplication());
        // A sticker filter is expected to come first in the group, with the mosaic mask at index
        // 2.
        filters = ((SingleLineGroupFilter) FilterUtils.newFilter(null, bitmap(), sticker)).getFilters();
        assertSame(sticker, filters.get(0));
        assertTrue(filters.get(2) instanceof MosaicMaskFilter);
        List<MMPresetFilter> presets = Collections.singletonList(new MMPresetFilter());
        // Index 1 is past the end of a single-preset list, and a lookup path that doesn't exist
        // also yields a NormalFilter.
        assertTrue(FilterUtils.getFilterGroupByIndex(1, presets) instanceof NormalFilter);
        presets.get(0).lookupPath = "/no/such/lookup.png";
        assertTrue(FilterUtils.getFilterGroupByIndex(0, presets) instanceof NormalFilter);
    }
}
