/*
 * Working replacement for the recording engine's recorded part: its file and length in ms.
 */
package com.immomo.moment.model;

public class VideoFragment {
    private final String path;
    private final long length;

    public VideoFragment(String path, long length) {
        this.path = path;
        this.length = length;
    }

    public String getPath() {
        return path;
    }

    public long getLength() {
        return length;
    }
}
