/*
 * Working replacement for the utility library's toaster: keeps the context that toasts will use.
 */
package com.mm.mmutil.toast;

import android.content.Context;

public final class Toaster {
    private static volatile Context context;

    public static void doEnable(Context app) {
        context = app;
    }
}
