/*
 * Working replacement for the utility library's holder of the application context.
 */
package com.mm.mmutil.app;

import android.content.Context;

public final class AppContext {
    private static volatile Context context;

    public static void init(Context app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }
}
