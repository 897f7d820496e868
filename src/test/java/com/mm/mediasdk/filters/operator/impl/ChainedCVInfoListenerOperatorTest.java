/*
 * Tests how ChainedCVInfoListenerOperator buffers listeners: before a delegate is set it keeps
 * them itself, setDelegate replays them to the delegate, and later calls are forwarded straight
 * on. The delegate records each call as text using the listener names from named().
 */
package com.mm.mediasdk.filters.operator.impl;

import static org.junit.Assert.assertEquals;

import com.mm.mediasdk.filters.inter.CVInfoUpdateListener;
import com.mm.mediasdk.filters.operator.ICVInfoListenerOperator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChainedCVInfoListenerOperatorTest {
    private final List<String> calls = new ArrayList<>();

    private final ICVInfoListenerOperator delegate = new ICVInfoListenerOperator() {
        public void addCVInfoUpdateListener(CVInfoUpdateListener l) { calls.add("add " + l); }
        public void removeCVInfoUpdateListener(CVInfoUpdateListener l) { calls.add("remove " + l); }
        public void clearAll() { calls.add("clear"); }
    };

    private static CVInfoUpdateListener named(String name) {
        return new CVInfoUpdateListener() {
            public void onCVInfoUpdate(com.core.glcore.cv.MMCVInfo cvInfo) { }
            public String toString() { return name; }
        };
    }

    @Test
    public void replaysEachListenerOnceInOrderAndForwardsLaterCalls() {
        ChainedCVInfoListenerOperator operator = new ChainedCVInfoListenerOperator();
        CVInfoUpdateListener a = named("a");
        CVInfoUpdateListener b = named("b");
        operator.addCVInfoUpdateListener(a);
        operator.addCVInfoUpdateListener(b);
        // Before any delegate is set, a duplicate add of a and a removal of b leave only a to
        // replay, once.
        operator.addCVInfoUpdateListener(a);
        operator.removeCVInfoUpdateListener(b);
        operator.setDelegate(delegate);
        // With the delegate set, this add and the clearAll are forwarded directly.
        operator.addCVInfoUpdateListener(b);
        operator.clearAll();
        // Setting the delegate again adds nothing to calls, so the expected list holds only add a,
        // add b and clear.
        operator.setDelegate(delegate);
        assertEquals(Arrays.asList("add a", "add b", "clear"), calls);
    }
}
