/*
 * Runs a bound service that owns one AsyncPlayer, lets clients start playback and reach its
 * MediaPlayer through the binder, and reports start and completion as local broadcasts with action
 * "PLAY".
 */
package com.LANTEZO.Silushudiantong.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MusicService extends Service {
    /**
     * Created in onCreate and stopped in onDestroy; every binder handed out forwards to this one
     * instance.
     */
    private AsyncPlayer asyncPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        asyncPlayer = new AsyncPlayer(new AsyncPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Both listeners send the same "PLAY" action, so receivers tell the events apart
                // only by the EXTRA_TEXT value; the start duration is not forwarded.
                Intent intent = new Intent("PLAY");
                intent.putExtra(Intent.EXTRA_TEXT, "onCompletion");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        }, new AsyncPlayer.OnStartListener() {
            @Override
            public void onStart(int duration) {
                Intent intent = new Intent("PLAY");
                intent.putExtra(Intent.EXTRA_TEXT, "onStart");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        asyncPlayer.stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("音频", "onBind()");

        return new MyBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public class MyBinder extends Binder implements MyOperation {
        @Override
        public void play(Activity activity, Uri uri, String number, String type, int streamType) {
            // Forwards the activity, uri, number and type, and plays on STREAM_MUSIC with the
            // boolean argument set to false.
            asyncPlayer.play(activity, uri, number, type, false, AudioManager.STREAM_MUSIC);
        }

        @Override
        public MediaPlayer getAsyncPlayer() {
            return asyncPlayer.getPlayer();
        }
    }
}
