/*
 * Stand-in for the camera filter library (a renderer): a sticker, known by its model name.
 */
package com.momo.mcamera.mask;

public class MaskModel {
    private String modelName;

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
