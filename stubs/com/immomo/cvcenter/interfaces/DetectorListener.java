/*
 * Working replacement for the CV center's listener types.
 */
package com.immomo.cvcenter.interfaces;

import java.util.Map;

public interface DetectorListener {
    interface OnDetectorPreparedListener {
        void onPrepared(Map<Integer, Boolean> ready);
    }
}
