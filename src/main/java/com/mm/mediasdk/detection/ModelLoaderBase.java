package com.mm.mediasdk.detection;

/**
 * Loads CV models and hands their paths to the receiver; a null receiver means released.
 */
public abstract class ModelLoaderBase {
    /**
     * Null means released, so a load that finishes later has to check this before handing a path
     * on.
     */
    protected ModelPathReceiver receiver;

    public ModelLoaderBase(ModelPathReceiver receiver) {
        this.receiver = receiver;
    }

    public abstract void loadBodyLandmarkModel();

    public abstract void loadFaceModels();

    public abstract void loadOdModel();

    public abstract void loadHandGestureModel();

    public abstract void loadSegmentModel();

    public abstract void enableFaceRig();

    public abstract void disableFaceRig();

    public abstract void release();
}
