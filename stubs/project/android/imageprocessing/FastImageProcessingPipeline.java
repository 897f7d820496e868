/*
 * Stand-in for the GL image-processing library (a renderer): the view's GL renderer; each frame it
 * first destroys the filters queued for it.
 */
package project.android.imageprocessing;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Only destroys queued filters; the real pipeline also renders its inputs.
 */
public class FastImageProcessingPipeline implements GLSurfaceView.Renderer {
    private final List<BasicFilter> destroyQueue = new ArrayList<>();

    public void addFilterToDestroy(BasicFilter filter) {
        synchronized (destroyQueue) {
            destroyQueue.add(filter);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (destroyQueue) {
            for (BasicFilter filter : destroyQueue) {
                filter.destroy();
            }
            destroyQueue.clear();
        }
    }
}
