/*
 * Defers filter destruction to frame delivery. Any thread may queue filters with
 * addFilterToDestroy, and the next newTextureReady destroys every queued filter and empties the
 * queue under the same lock before passing the frame on to the parent line, so destroy calls run
 * on whichever thread delivers frames.
 */
package com.mm.mediasdk.filters;

import com.momo.mcamera.dokibeauty.DokiSingleLineGroupFilter;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * Root filter line of a chain; filters queued with addFilterToDestroy are destroyed on the next
 * frame, on the render thread.
 */
public final class FilterChain extends DokiSingleLineGroupFilter {
    private final List<BasicFilter> destroyQueue = new ArrayList<>();

    public FilterChain(List<BasicFilter> filters) {
        super(filters);
    }

    public final void addFilterToDestroy(BasicFilter filter) {
        synchronized (destroyQueue) {
            destroyQueue.add(filter);
        }
    }

    @Override
    public final void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        synchronized (destroyQueue) {
            for (BasicFilter filter : destroyQueue) {
                filter.destroy();
            }
            // Clearing while still holding the lock means no filter can be queued between the loop
            // and the clear and then be dropped without being destroyed.
            destroyQueue.clear();
        }
        super.newTextureReady(texture, source, newData);
    }
}
