/*
 * Contract for starting playback of a Uri and exposing the MediaPlayer.
 */
package com.LANTEZO.Silushudiantong.utils;

import android.media.MediaPlayer;
import android.net.Uri;

public interface PlayHandler {
    void callplayMusic(Uri uri);

    MediaPlayer getPlayer();
}
