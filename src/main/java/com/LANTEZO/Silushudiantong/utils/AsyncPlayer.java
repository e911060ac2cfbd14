/*
 * Plays one sound from a Uri on a freshly created MediaPlayer, prepared asynchronously so the
 * calling thread is not blocked. play() always stops the current sound first, stores the word and
 * type in static fields and posts POST_PLAY_INFO. The player then reports start and completion
 * through the two listeners given at construction.
 */
package com.LANTEZO.Silushudiantong.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.tincent.android.event.TXNativeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Streams one sound at a time with a MediaPlayer and reports its start (with the duration in ms)
 * and its completion. stop() releases the player without reporting completion.
 */
public class AsyncPlayer {
    /**
     * The word being played; MainActivity posts them to the read-count request on POST_PLAY_INFO.
     */
    public static String number = "";
    public static String type = "";

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnStartListener {
        void onStart(int duration);
    }

    private final OnCompletionListener onCompletionListener;
    private final OnStartListener onStartListener;
    private MediaPlayer mPlayer;

    public AsyncPlayer(OnCompletionListener onCompletionListener, OnStartListener onStartListener) {
        this.onCompletionListener = onCompletionListener;
        this.onStartListener = onStartListener;
    }

    public void play(Context context, Uri uri, String number, String type, boolean looping, int stream) {
        stop();
        // These are set before the event is posted, so a subscriber that reads them sees this
        // sound's values. Being static, they are shared by every instance.
        AsyncPlayer.number = number;
        AsyncPlayer.type = type;
        // 播放计数
        EventBus.getDefault().post(new TXNativeEvent("POST_PLAY_INFO"));
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setAudioStreamType(stream);
            mPlayer.setDataSource(context, uri);
            mPlayer.setLooping(looping);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Runs once preparation finishes. getDuration is in milliseconds and may be -1
                    // when the length is unknown.
                    mp.start();
                    onStartListener.onStart(mp.getDuration());
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Not fired while looping is true, and not after stop(), because release
                    // discards the player.
                    onCompletionListener.onCompletion();
                }
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // On a bad data source, the half-built player is released and neither listener is
            // called.
            Log.w("AsyncPlayer", "error loading sound for " + uri, e);
            stop();
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public MediaPlayer getPlayer() {
        return mPlayer;
    }
}
