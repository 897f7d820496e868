/*
 * Working replacement for the editing engine's video effects bean.
 */
package com.immomo.moment.mediautils.cmds;

import java.util.List;

public class VideoEffects {
    private List<VideoCut> videoCuts;

    public List<VideoCut> getVideoCuts() {
        return videoCuts;
    }

    public void setVideoCuts(List<VideoCut> videoCuts) {
        this.videoCuts = videoCuts;
    }
}
