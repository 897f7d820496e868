/*
 * Contract for adding and removing CVInfoUpdateListener callbacks and for clearing them in one
 * call.
 */
package com.mm.mediasdk.filters.operator;

import com.mm.mediasdk.filters.inter.CVInfoUpdateListener;

public interface ICVInfoListenerOperator {

    void addCVInfoUpdateListener(CVInfoUpdateListener cvInfoUpdateListener);

    void removeCVInfoUpdateListener(CVInfoUpdateListener cvInfoUpdateListener);

    void clearAll();
}
