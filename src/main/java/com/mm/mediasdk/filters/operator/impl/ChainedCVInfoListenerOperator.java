/*
 * Keeps its own list of CV info listeners and forwards each add, remove and clear to an optional
 * delegate operator. Listeners added before setDelegate are held in the list and replayed onto the
 * delegate when it is set, so early registrations still reach it.
 */
package com.mm.mediasdk.filters.operator.impl;

import com.mm.mediasdk.filters.inter.CVInfoUpdateListener;
import com.mm.mediasdk.filters.operator.ICVInfoListenerOperator;

import java.util.ArrayList;
import java.util.List;

public final class ChainedCVInfoListenerOperator implements ICVInfoListenerOperator {

    private ICVInfoListenerOperator delegate;
    /**
     * Kept apart from the delegate, so it survives a delegate change and feeds the replay in
     * setDelegate.
     */
    private List<CVInfoUpdateListener> listeners = new ArrayList<>();

    @Override
    public final void addCVInfoUpdateListener(CVInfoUpdateListener cvInfoUpdateListener) {
        if (delegate != null) {
            delegate.addCVInfoUpdateListener(cvInfoUpdateListener);
        }
        if (!listeners.contains(cvInfoUpdateListener)) {
            listeners.add(cvInfoUpdateListener);
        }
    }

    @Override
    public final void removeCVInfoUpdateListener(CVInfoUpdateListener cvInfoUpdateListener) {
        if (delegate != null) {
            delegate.removeCVInfoUpdateListener(cvInfoUpdateListener);
        }
        if (listeners.contains(cvInfoUpdateListener)) {
            listeners.remove(cvInfoUpdateListener);
        }
    }

    @Override
    public final void clearAll() {
        if (delegate != null) {
            delegate.clearAll();
        }
        listeners.clear();
    }


    public final void setDelegate(ICVInfoListenerOperator cvInfoListenerOperator) {
        this.delegate = cvInfoListenerOperator;
        // Only adds to the new delegate; listeners given to a previous delegate are not removed
        // from it.
        if (listeners.size() > 0) {
            for (CVInfoUpdateListener listener : listeners) {
                delegate.addCVInfoUpdateListener(listener);
            }
        }
    }
}
