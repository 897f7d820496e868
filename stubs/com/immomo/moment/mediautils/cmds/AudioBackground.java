/*
 * Working replacement for the editing engine's background music bean.
 */
package com.immomo.moment.mediautils.cmds;

public class AudioBackground {
    private String bgPath;
    private float ratio;
    private int start;
    private int end;
    private boolean cycle;

    public String getBgPath() {
        return bgPath;
    }

    public void setBgPath(String bgPath) {
        this.bgPath = bgPath;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }
}
