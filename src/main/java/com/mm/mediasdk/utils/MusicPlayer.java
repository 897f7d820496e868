/*
 * Wraps an AudioSpeedControlPlayer for music with speed, play range, seeking and position
 * callbacks. Its own prepared listener starts playback once preparation ends, applying any seek
 * stored before, and its own position listener records the latest position and passes it to
 * registered listeners. The usual order is setMusic, then start, with release at the end.
 */
package com.mm.mediasdk.utils;

import android.text.TextUtils;

import com.immomo.moment.mediautils.AudioSpeedControlPlayer;
import com.immomo.moment.mediautils.AudioSpeedControlPlayer.OnErrorListener;
import com.immomo.moment.mediautils.AudioSpeedControlPlayer.OnPlayPositionListener;
import com.immomo.moment.mediautils.AudioSpeedControlPlayer.OnPreparedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicPlayer {
    private AudioSpeedControlPlayer player;
    private int currentPosition;
    /**
     * Pending seek passed to seekPlayTime, or -1 for none; the prepared listener applies and
     * clears it.
     */
    private int seekPos = -1;
    /**
     * Created on first add and set back to null by release.
     */
    private List<OnPlayPositionListener> onPlayPositionListeners;

    public MusicPlayer() {
        this(false);
    }

    public MusicPlayer(boolean disableCodec) {
        player = new AudioSpeedControlPlayer(disableCodec);
        player.setSoftAudioDecoder(true);
        player.setOnPreparedListener(innerPrepareListener);
        player.setOnPlayPositionListener(innerPositionListener);
    }

    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            player.release();
        }
        clearListener();
    }

    private void clearListener() {
        if (onPlayPositionListeners != null) {
            onPlayPositionListeners.clear();
            onPlayPositionListeners = null;
        }
    }


    /**
     * An equal listener already present is not added again, so each is notified once per update.
     */
    public void addOnPlayingPositionListener(OnPlayPositionListener listener) {
        if (onPlayPositionListeners == null) {
            onPlayPositionListeners = new ArrayList<OnPlayPositionListener>();
        }
        if (!onPlayPositionListeners.contains(listener)) {
            onPlayPositionListeners.add(listener);
        }
    }


    public int getDuration() {

        if (null != player) {
            return player.getDuration();
        }

        return -1;
    }

    public boolean isPlaying(){
        if (player != null && player.isPlaying()) {
            return true;
        }
        return false;
    }

    /**
     * A value of 0 or more seeks now and also stays pending, so the next onPrepared seeks there
     * again before clearing it; a negative value seeks nothing.
     */
    public void setSeekPos(int seekPos) {
        this.seekPos = seekPos;
        if (this.seekPos >= 0) {
            player.seekPlayTime(seekPos);
        }
    }

    /**
     * With reuse false, a playing track is paused and stopped and prepare is called, so the
     * prepared listener starts playback; with reuse true, start is called directly on the current
     * preparation. Speed and range are set before either path.
     */
    public void start(int start, int end,boolean reuse,float startSpeed) {
        if (isPlaying()) {
            pause();
            if(!reuse){
                stop();
            }
        }
        currentPosition = 0;
        player.setPlaySpeed(startSpeed);
        player.setPlayTimeRange(start, end);
        if(!reuse){
            prepare();
        }else{
            player.start();
        }
    }

    /**
     * Does nothing while playing, so the speed is then ignored.
     */
    public void resume(float speed) {
        if (!isPlaying()) {
            player.setPlaySpeed(speed);
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public AudioSpeedControlPlayer getPlayer() {
        return player;
    }

    /**
     * Releases the player only if it was playing; otherwise only the position is reset.
     */
    public void stop() {
        currentPosition = 0;
        if (player != null && player.isPlaying()) {
            pause();
            player.release();
        }
    }

    /**
     * Seeks by setting the range from start to the full duration and starting again, which drops
     * any end given to start.
     */
    public void seekTo(int start) {
        if(isPlaying()){
            player.pause();
        }
        player.setPlayTimeRange(start, player.getDuration());
        player.start();
    }

    public void reset() {
        player.pause();
        player.reset();
    }

    public void prepare() {
        player.prepare();
    }

    /**
     * A null or empty path returns false and leaves the source as it was.
     */
    public boolean setMusic(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A path to no file sets no source and returns false.
        if (file.exists()) {
            player.setDataSource(path);
            return true;
        }
        return false;
    }

    public void setOnPreparedListener(OnPreparedListener preparedListener){
        player.setOnPreparedListener(preparedListener);
    }

    public void setOnErrorListener(OnErrorListener onErrorListener){
        player.setOnErrorListener(onErrorListener);
    }

    /**
     * Latest value from the position callback, reset to 0 by start and stop.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    private OnPreparedListener innerPrepareListener = new OnPreparedListener() {
        @Override
        public void onPrepared(AudioSpeedControlPlayer player) {
            // Applied once and cleared so a later prepare does not seek there again.
            if (seekPos >= 0) {
                MusicPlayer.this.player.seekPlayTime(seekPos);
                seekPos = -1;
            }
            MusicPlayer.this.player.start();
        }
    };

    private OnPlayPositionListener innerPositionListener = new OnPlayPositionListener() {
        @Override
        public void onPlayPositionListener(AudioSpeedControlPlayer player, int position) {
            // Stored before the fan-out so getCurrentPosition matches what listeners receive; null
            // entries are skipped.
            currentPosition = position;
            if (onPlayPositionListeners != null && !onPlayPositionListeners.isEmpty()) {
                for (Iterator<OnPlayPositionListener> iterator = onPlayPositionListeners.iterator(); iterator.hasNext(); ) {
                    OnPlayPositionListener onPlayPositionListener = iterator.next();
                    if (onPlayPositionListener != null) {
                        onPlayPositionListener.onPlayPositionListener(player, position);
                    }
                }
            }
        }
    };
}
