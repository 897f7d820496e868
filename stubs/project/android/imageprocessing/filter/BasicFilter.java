/*
 * Stand-in for the GL image-processing library (a renderer): builds its program once through
 * GLES20, passes its values, and hands the input texture on to its targets as the output.
 */
package project.android.imageprocessing.filter;

import android.opengl.GLES20;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class BasicFilter extends GLTextureOutputRenderer {
    protected int programHandle;

    protected String getFragmentShader() {
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main(){ gl_FragColor = texture2D(inputImageTexture0, textureCoordinate); }\n";
    }

    protected void initShaderHandles() {
    }

    protected void passShaderValues() {
    }

    /**
     * This stub never compiles, links or draws, and hands the input texture on unchanged, whereas
     * the library's filter renders into its own framebuffer and passes that output texture on.
     */
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        if (programHandle == 0) {
            programHandle = GLES20.glCreateProgram();
            int shader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
            GLES20.glShaderSource(shader, getFragmentShader());
            GLES20.glAttachShader(programHandle, shader);
            initShaderHandles();
        }
        GLES20.glUseProgram(programHandle);
        passShaderValues();
        for (BasicFilter target : targets) {
            target.newTextureReady(texture, this, newData);
        }
    }

    @Override
    public void destroy() {
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
    }
}
