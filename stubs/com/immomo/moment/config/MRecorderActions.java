/*
 * Working replacement for the recording engine's listener types.
 */
package com.immomo.moment.config;

public interface MRecorderActions {
    interface OnTakePhotoListener {
        void onTakePhotoComplete(int status, Exception e);
    }

    interface OnRecordStartListener {
        void onRecordStarted();
    }

    interface OnRecordStoppedListener {
        void onRecordStop();
    }

    interface OnRecordFinishedListener {
        void onRecordFinished();
    }

    interface OnFirstFrameRenderedListener {
        void onFirstFrameRendered();
    }

    interface OnErrorListener {
        void onError(int what, String message);
    }

    interface DataProcessListener {
        void onProcessFinished();

        void onErrorCallback(int what);
    }

    interface OnProcessErrorListener {
        void onErrorCallback(int what, int extra);
    }

    interface OnPlayingStatusListener {
        void onPlayingStatusChanged(boolean playing);
    }

    interface OnProcessProgressListener {
        void onProcessProgress(float progress);

        void onProcessFinished();
    }
}
