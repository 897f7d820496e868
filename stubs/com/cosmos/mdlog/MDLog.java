/*
 * Working replacement for the logging library: lines at or above the level go to the console
 * (android.util.Log) when it is open, and to the file logger when one is set.
 * Levels: 0 verbose, 1 debug, 2 info, 3 warn, 4 error; 7 lets nothing through.
 */
package com.cosmos.mdlog;

import android.util.Log;

public final class MDLog {
    private static volatile int level = 2;
    private static volatile boolean consoleLogOpen = true;
    private static volatile boolean openStackInfo;
    private static volatile XLogImpl logImp;

    public static void setLogImp(XLogImpl imp) {
        logImp = imp;
    }

    public static void setOpenStackInfo(boolean open) {
        openStackInfo = open;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleLogOpen = open;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void d(String tag, String msg) {
        log(1, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(4, tag, msg);
    }

    public static void printErrStackTrace(String tag, Throwable throwable) {
        log(4, tag, Log.getStackTraceString(throwable));
    }

    private static void log(int lineLevel, String tag, String msg) {
        if (lineLevel < level) {
            return;
        }
        if (openStackInfo) {
            StackTraceElement caller = new Throwable().getStackTrace()[2];
            msg = "[" + caller.getFileName() + ":" + caller.getLineNumber() + "] " + msg;
        }
        if (consoleLogOpen) {
            Log.println(Log.VERBOSE + lineLevel, tag, msg);
        }
        if (logImp != null) {
            XLogImpl.write(lineLevel, tag, msg);
        }
    }
}
