/*
 * Stand-in for the GL image-processing library (a renderer): the view has no GL thread here, so a
 * render request draws the pipeline's frame on the caller's thread.
 */
package project.android.imageprocessing;

import android.content.Context;
import android.view.TextureView;

public class FastImageGLTextureView extends TextureView {
    private FastImageProcessingPipeline pipeline;

    public FastImageGLTextureView(Context context) {
        super(context);
    }

    public void setPipeline(FastImageProcessingPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void requestRender() {
        if (pipeline != null) {
            pipeline.onDrawFrame(null);
        }
    }
}
