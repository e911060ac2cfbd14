/*
 * Operations that MusicService.MyBinder exposes to bound clients: start playback and fetch the
 * MediaPlayer.
 */
package com.LANTEZO.Silushudiantong.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;

interface MyOperation {
    void play(Activity activity, Uri uri, String number, String type, int streamType);

    MediaPlayer getAsyncPlayer();
}
