/*
 * Builds and drives a chain of camera filters: face and body beauty, a split filter that
 * crossfades between two preset filter groups, and stickers. onRatioChanged turns swipe progress
 * into which presets fill the two sides of the split filter and how far it mixes. switchGroups
 * picks the neighbouring presets, and changeToFilter settles directly on one preset. Filters that
 * the split filter swaps out go to addToDestroyQueue, which hands them to whichever recorder,
 * pipeline or chain is set. The beauty setters forward to their filters and do nothing when that
 * filter was not built.
 */
package com.mm.mediasdk.filters;

import android.content.Context;

import com.cosmos.mdlog.MDLog;
import com.immomo.moment.recorder.MomoRecorder;
import com.immomo.moment.recorder.MultiRecorder;
import com.mm.mediasdk.filters.getter.IRecorderFilterGroupGetter;
import com.mm.mediasdk.filters.operator.IRecorderRootFilterOperator;
import com.mm.mediasdk.filters.operator.impl.RootFilterOperator;
import com.mm.mediasdk.utils.FilterUtils;
import com.momo.mcamera.filtermanager.MMPresetFilter;
import com.momo.mcamera.filtermanager.SplitChangeFilter;
import com.momo.mcamera.mask.AISkinWhiteningFilter;
import com.momo.mcamera.mask.BaseSkinComposeFilter;
import com.momo.mcamera.mask.BigEyeFilter;
import com.momo.mcamera.mask.BodyWarpFilter;
import com.momo.mcamera.mask.CXSkinBeautyManger;
import com.momo.mcamera.mask.FaceBlushFilter;
import com.momo.mcamera.mask.FaceWarpFilter;
import com.momo.mcamera.mask.NormalFilter;
import com.momo.mcamera.mask.StickerAdjustFilter;
import com.momo.mcamera.mask.VersionType;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.FastImageProcessingPipeline;
import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilter;
import project.android.imageprocessing.filter.SingleLineGroupFilterPlus;

public final class FilterGroupController implements IRecorderFilterGroupGetter {

    public interface FilterStateListener {
    }

    public MomoRecorder momoRecorder;
    public MultiRecorder multiRecorder;
    public FastImageProcessingPipeline pipeline;
    public FilterStateListener listener;
    /**
     * Chain over filterList in its order. It is also the last place addToDestroyQueue falls back
     * to.
     */
    public FilterChain filterGroup;
    private List<MMPresetFilter> presetFilters;

    private List<BasicFilter> filterList;
    private CXSkinBeautyManger skinBeautyManager;
    private BaseSkinComposeFilter skinBeautyFilter;
    private AISkinWhiteningFilter skinWhiteningFilter;
    private FaceWarpFilter faceWarpFilter;
    private BodyWarpFilter bodyWarpFilter;
    private BigEyeFilter bigEyeFilter;
    private FaceBlushFilter faceBlushFilter;
    public SplitChangeFilter splitFilter;
    private StickerAdjustFilter stickerFilter;

    private SingleLineGroupFilterPlus faceBeautyGroup;
    private SingleLineGroupFilterPlus splitGroup;
    private SingleLineGroupFilterPlus stickerGroup;
    /**
     * The two presets currently placed in the split filter. Their order inside it depends on
     * splitVertical.
     */
    public BasicFilter currentGroup;
    public BasicFilter previousGroup;
    private IRecorderRootFilterOperator rootOperator;

    private int filterIndex;
    /**
     * baseIntensity applies to the preset being settled on or kept; adjacentIntensity applies to
     * the neighbour a swipe reveals. setGroupIntensity updates only baseIntensity.
     */
    private float baseIntensity = 1.0f;
    public float adjacentIntensity = 1.0f;
    /**
     * -1 means no preset has been settled yet, so the first settle applies adjacentIntensity
     * rather than baseIntensity.
     */
    private int lastIndex = -1;
    /**
     * True after a swipe reaches 0 or 1, so the next in-between ratio calls switchGroups once to
     * load the new pair. It stays false while that pair is in use.
     */
    private boolean createNewGroup = true;
    /**
     * Direction of the previous onRatioChanged call. A change of direction reloads the pair at
     * once.
     */
    private boolean lastUp = false;
    private boolean beautyEnabled = true;
    private boolean cvEnabled = false;
    public boolean isAttached;
    private boolean splitVertical = false;

    public FilterGroupController(Context context, StickerAdjustFilter stickerAdjustFilter,
                                 List<MMPresetFilter> presetFilters) {
        this(context, stickerAdjustFilter, presetFilters, VersionType.CXSkinVersion.VersionType1);
    }

    /**
     * Lighter setup with only the split filter in the chain: no beauty or sticker filters and no
     * root operator, so getRootFilterOperator returns null.
     */
    public FilterGroupController(List<MMPresetFilter> presetFilters) {
        this.presetFilters = presetFilters;
        filterIndex = 0;
        filterList = new ArrayList<>();
        splitFilter = new SplitChangeFilter(new NormalFilter(), new NormalFilter());
        splitFilter.changeMix(0f);
        filterList.add(splitFilter);
        filterGroup = new FilterChain(filterList);
    }

    public FilterGroupController(Context context, StickerAdjustFilter stickerFilter,
                                 List<MMPresetFilter> filters, VersionType.CXSkinVersion skinVersion) {
        this.stickerFilter = stickerFilter;
        // cvEnabled and beautyEnabled are both true at this point, so the big eye, AI whitening
        // and blush filters are always added when a sticker filter is given.
        cvEnabled = true;
        presetFilters = filters;
        filterIndex = 0;
        filterList = new ArrayList<>();

        // With a null sticker filter nothing is built: the chain is empty and splitFilter stays
        // null, so onRatioChanged skips the split step and the beauty setters do nothing.
        if (stickerFilter != null) {
            List<BasicFilter> faceFilterList = new ArrayList<>();
            faceWarpFilter = new FaceWarpFilter();
            faceFilterList.add(faceWarpFilter);
            if (beautyEnabled) {
                bigEyeFilter = new BigEyeFilter();
                faceFilterList.add(bigEyeFilter);
            }
            skinBeautyManager = new CXSkinBeautyManger(context, skinVersion);
            skinBeautyFilter = skinBeautyManager.getSkinBeautyFilter();

            // Skin smoothing starts at 0.25.
            skinBeautyManager.setSkinLevel(0.25f);
            faceFilterList.add(skinBeautyFilter);

            if (cvEnabled) {
                skinWhiteningFilter = new AISkinWhiteningFilter();
                faceFilterList.add(skinWhiteningFilter.getSkinWhiteningFilter(context, skinVersion));
            }
            if (beautyEnabled) {
                faceBlushFilter = new FaceBlushFilter();
                // Blush starts at zero intensity.
                faceBlushFilter.setIntensity(0.0f);
                faceFilterList.add(faceBlushFilter);
            }
            bodyWarpFilter = new BodyWarpFilter();
            faceFilterList.add(bodyWarpFilter);
            faceBeautyGroup = new StackFilterGroup(faceFilterList);
            filterList.add(faceBeautyGroup);

            splitFilter = new SplitChangeFilter(new NormalFilter(), new NormalFilter());
            splitFilter.changeMix(0f);
            List<BasicFilter> splitFilterList = new ArrayList<>();
            splitFilterList.add(splitFilter);
            splitGroup = new StackFilterGroup(splitFilterList);
            filterList.add(splitGroup);

            List<BasicFilter> stickerList = new ArrayList<>();
            stickerList.add(stickerFilter);
            stickerGroup = new StackFilterGroup(stickerList);
            filterList.add(stickerGroup);

            filterList.add(new NormalFilter());
        }
        // The resulting chain order is the face beauty group, the split group, the sticker group,
        // then a NormalFilter.
        filterGroup = new FilterChain(filterList);
        rootOperator = new RootFilterOperator(filterGroup);
    }

    /**
     * index is the preset being swiped from, up is the swipe direction, and ratio is the progress
     * between 0 and 1. A negative index is ignored.
     */
    public final void onRatioChanged(int index, boolean up, float ratio) {
        MDLog.d("media", "index is " + index + " up is " + up + " current ratio " + ratio + " sameAsBefore " + lastUp + " shouldCreateNew " + createNewGroup);
        if (index < 0) {
            return;
        }
        this.filterIndex = index;
        // On a change of direction the pair is reloaded for the new direction. createNewGroup is
        // cleared so the next call in the same direction does not reload again.
        if (this.lastUp != up) {
            this.lastUp = up;
            this.createNewGroup = false;
            this.switchGroups(up);
        } else if (ratio == 0.0F || ratio == 1.0F) {
            this.createNewGroup = true;
            this.currentGroup = FilterUtils.getFilterGroupByIndex(index, this.presetFilters);
            this.previousGroup = new NormalFilter();
            ratio = 1.0F;
            // A newly reached preset gets adjacentIntensity; settling again on the same index
            // restores baseIntensity.
            if (this.currentGroup != null && this.currentGroup instanceof SingleLineGroupFilter && this.lastIndex != index) {
                ((SingleLineGroupFilter)this.currentGroup).setIntensity(this.adjacentIntensity);
            } else if (this.currentGroup != null && this.currentGroup instanceof SingleLineGroupFilter) {
                ((SingleLineGroupFilter)this.currentGroup).setIntensity(this.baseIntensity);
            }

            this.lastIndex = index;
        } else if (createNewGroup) {
            this.createNewGroup = false;
            this.switchGroups(up);
        }

        if (splitFilter != null) {
            ArrayList<BasicFilter> removedFilters;
            // A vertical split puts currentGroup first and previousGroup second; a horizontal
            // split reverses that.
            if (splitVertical) {
                removedFilters = this.splitFilter.changeFilter(this.currentGroup, this.previousGroup);
            } else {
                removedFilters = this.splitFilter.changeFilter(this.previousGroup, this.currentGroup);
            }

            // The mix is 1 - ratio, so a ratio of 0.3 gives a mix of 0.7.
            this.splitFilter.changeMix(1.0F - ratio);
            // changeFilter returns the filters it replaced, and these are destroyed through the
            // queue.
            for (BasicFilter filter : removedFilters) {
                this.addToDestroyQueue(filter);
            }
        }

    }

    /**
     * Settles on the preset at index with the given intensity; the index already settled on
     * changes nothing unless isForce.
     */
    public final void changeToFilter(int index, boolean isForce, float intensity) {
        if (index == lastIndex && !isForce) {
            return;
        }
        // Passing lastUp keeps the direction branch from firing, and a ratio of 1.0 takes the
        // settle branch, so the preset is placed directly. setGroupIntensity then overrides its
        // intensity and stores the value as baseIntensity.
        onRatioChanged(index, lastUp, 1.0F);
        setGroupIntensity(intensity);
    }

    /**
     * Picks the two presets around filterIndex for a swipe. Up pairs index + 1 (with
     * adjacentIntensity) with index (with baseIntensity). Down pairs index (with baseIntensity)
     * with index - 1 (with adjacentIntensity).
     */
    private void switchGroups(boolean up) {
        if (up) {
            currentGroup = FilterUtils.getFilterGroupByIndex(filterIndex + 1, presetFilters);
            previousGroup = FilterUtils.getFilterGroupByIndex(filterIndex, presetFilters);
            if (currentGroup != null && currentGroup instanceof SingleLineGroupFilter) {
                ((SingleLineGroupFilter) currentGroup).setIntensity(adjacentIntensity);
            }
            if (previousGroup != null && previousGroup instanceof SingleLineGroupFilter) {
                ((SingleLineGroupFilter) previousGroup).setIntensity(baseIntensity);
            }
        } else {
            currentGroup = FilterUtils.getFilterGroupByIndex(filterIndex, presetFilters);
            // Going down from the first preset wraps to the last one: with 5 presets and
            // filterIndex 0, previousGroup is preset 4.
            if (filterIndex == 0) {
                previousGroup = FilterUtils.getFilterGroupByIndex(presetFilters.size() - 1, presetFilters);
            } else {
                previousGroup = FilterUtils.getFilterGroupByIndex(filterIndex - 1, presetFilters);
            }
            if (currentGroup != null && currentGroup instanceof SingleLineGroupFilter) {
                ((SingleLineGroupFilter) currentGroup).setIntensity(baseIntensity);
            }
            if (previousGroup != null && previousGroup instanceof SingleLineGroupFilter) {
                ((SingleLineGroupFilter) previousGroup).setIntensity(adjacentIntensity);
            }
        }
    }

    public final void setSkinLevel(float level) {
        if (skinBeautyFilter != null && skinBeautyManager != null) {
            skinBeautyManager.setSkinLevel(level);
        }
    }

    public final void setEyeScale(float scale) {
        if (bigEyeFilter != null) {
            bigEyeFilter.setEyeScale(scale);
        }
    }

    public final void setFaceThinScale(float scale) {
        if (faceWarpFilter != null) {
            faceWarpFilter.setThinScale(scale);
        }
    }

    public final void setBodyWidth(float value) {
        if (bodyWarpFilter != null) {
            bodyWarpFilter.setBodyWidth(value);
        }
    }

    public final void setLegLength(float value) {
        if (bodyWarpFilter != null) {
            bodyWarpFilter.setLegLength(value);
        }
    }

    public final void setSkinLightLevel(float level) {
        if (skinWhiteningFilter != null) {
            // The level is scaled before it reaches the filter, so 1.0 becomes 0.3.
            skinWhiteningFilter.setSkinLightLevel(level * 0.3f);
        }
    }

    public final void setGroupIntensity(float intensity) {
        // baseIntensity changes only when a SingleLineGroupFilter is current; otherwise the call
        // has no effect.
        if (currentGroup != null && currentGroup instanceof SingleLineGroupFilter) {
            ((SingleLineGroupFilter) currentGroup).setIntensity(intensity);
            baseIntensity = intensity;
        }
    }

    public final float getSkinLevel() {
        // Returns 0 when no skin beauty manager was built.
        return skinBeautyManager != null ? skinBeautyManager.getSkinLevel() : 0.0f;
    }

    public final void setVerticalSplit(boolean vertical) {
        if (splitFilter != null) {
            // The orientation is stored as well, because onRatioChanged uses it to order the pair
            // in the split filter.
            splitVertical = vertical;
            splitFilter.setVSplit(vertical);
        }
    }

    public final void addToDestroyQueue(BasicFilter filter) {
        // Null filters are ignored. Only the first available owner receives the filter, in this
        // order: momoRecorder, multiRecorder, pipeline, then filterGroup when no listener is set.
        if (filter != null) {
            if (momoRecorder != null) {
                momoRecorder.addFilterToDestory(filter);
            } else if (multiRecorder != null) {
                multiRecorder.addFilterToDestroy(filter);
            } else if (pipeline != null) {
                pipeline.addFilterToDestroy(filter);
            } else if (listener != null) {
                // a listener is set: the filter is not queued here
            } else if (this.filterGroup != null) {
                this.filterGroup.addFilterToDestroy(filter);
            }

        }
    }

    public final void restoreStashed() {
        // Filters returned by unStash are destroyed through the same queue as swapped-out presets.
        for (BasicFilter filter : this.splitFilter.unStash()) {
            this.addToDestroyQueue(filter);
        }

    }


    /**
     * This and the other group getters return null when the controller was built without a sticker
     * filter.
     */
    @Override
    public final SingleLineGroupFilterPlus getFaceBeautySingleLineGroup() {
        return this.faceBeautyGroup;
    }

    @Override
    public final SingleLineGroupFilterPlus getSplitSingleLineGroup() {
        return this.splitGroup;
    }

    @Override
    public final SingleLineGroupFilterPlus getStickerSingleLineGroup() {
        return this.stickerGroup;
    }

    @Override
    public final IRecorderRootFilterOperator getRootFilterOperator() {
        // Null for controllers made with the presets-only constructor.
        return this.rootOperator;
    }
}
