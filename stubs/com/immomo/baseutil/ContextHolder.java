/*
 * Working replacement for the base library's holder of the application context.
 */
package com.immomo.baseutil;

import android.content.Context;

public final class ContextHolder {
    private static volatile Context context;

    public static void init(Context app) {
        context = app;
    }
}
