/*
 * Stand-in for the GL image-processing library (a renderer): a stage that hands each frame's
 * texture on to its targets. It keeps the links, not pixels.
 */
package project.android.imageprocessing.input;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import project.android.imageprocessing.filter.BasicFilter;

public abstract class GLTextureOutputRenderer {
    protected final List<BasicFilter> targets = new CopyOnWriteArrayList<>();

    public void addTarget(BasicFilter target) {
        if (!targets.contains(target)) {
            targets.add(target);
        }
    }

    public void clearTarget() {
        targets.clear();
    }

    public void destroy() {
    }

    /**
     * Empty; the library deletes its framebuffer.
     */
    public void releaseFrameBuffer() {
    }
}
