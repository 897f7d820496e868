/*
 * Working replacement for the logging library's file logger: appends lines to files named
 * prefix + date + index + ".log" under the log folder, starting a new file at the size cap.
 */
package com.cosmos.mdlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class XLogImpl {
    private static File logDir;
    private static String prefix;
    private static int minLevel;
    private static long maxFileSize = Long.MAX_VALUE;
    private static int fileIndex;

    public static synchronized void open(boolean isLoadLib, int level, String cacheDir, String dir,
                                         String namePrefix) {
        logDir = new File(dir);
        logDir.mkdirs();
        prefix = namePrefix;
        minLevel = level;
        fileIndex = 0;
    }

    public static synchronized void appenderSetMaxFileSize(long size) {
        maxFileSize = size;
    }

    static synchronized void write(int level, String tag, String msg) {
        if (logDir == null || level < minLevel) {
            return;
        }
        Date now = new Date();
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + level + " " + tag + ": " + msg + "\n";
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        File file = new File(logDir, prefix + day + "_" + fileIndex + ".log");
        if (file.length() > 0 && file.length() + line.length() > maxFileSize) {
            fileIndex++;
            file = new File(logDir, prefix + day + "_" + fileIndex + ".log");
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(line);
        } catch (IOException ignored) {
        }
    }
}
