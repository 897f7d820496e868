/*
 * Stand-in for the media engine's audio player (a device: nothing is decoded or played). It keeps
 * the source and play state, reads the length through MediaMetadataRetriever, and
 * reports the play position when playing starts or seeks.
 */
package com.immomo.moment.mediautils;

import android.media.MediaMetadataRetriever;

public class AudioSpeedControlPlayer {
    public interface OnPreparedListener {
        void onPrepared(AudioSpeedControlPlayer player);
    }

    public interface OnPlayPositionListener {
        void onPlayPositionListener(AudioSpeedControlPlayer player, int position);
    }

    public interface OnErrorListener {
        void onError(AudioSpeedControlPlayer player, int what);
    }

    private OnPreparedListener preparedListener;
    private OnPlayPositionListener positionListener;
    private OnErrorListener errorListener;
    private String dataSource;
    private boolean playing;
    private int position;

    public AudioSpeedControlPlayer(boolean disableCodec) {
    }

    public void setSoftAudioDecoder(boolean soft) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnPlayPositionListener(OnPlayPositionListener listener) {
        positionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public void prepare() {
        if (dataSource == null) {
            if (errorListener != null) {
                errorListener.onError(this, -1);
            }
        } else if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    public void setPlaySpeed(float speed) {
    }

    public void setPlayTimeRange(int start, int end) {
        position = start;
    }

    public void seekPlayTime(int ms) {
        position = ms;
        reportPosition();
    }

    public void start() {
        playing = dataSource != null;
        reportPosition();
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getDuration() {
        if (dataSource == null) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(dataSource);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void reset() {
        playing = false;
        position = 0;
        dataSource = null;
    }

    public void release() {
        playing = false;
    }

    private void reportPosition() {
        if (playing && positionListener != null) {
            positionListener.onPlayPositionListener(this, position);
        }
    }
}
