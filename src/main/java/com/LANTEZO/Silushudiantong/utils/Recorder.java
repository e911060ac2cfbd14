/*
 * Records microphone audio as AAC in an MPEG-4 file named by the current time in milliseconds,
 * using one static recorder shared app-wide. startRecord and stopRecord must alternate; stopRecord
 * releases the recorder and returns the path.
 */
package com.LANTEZO.Silushudiantong.utils;

import android.media.MediaRecorder;
import android.util.Log;

import com.LANTEZO.Silushudiantong.base.Constants;
import com.tincent.android.utils.TXFileUtils;

/**
 * 录音：麦克风录到 Constants.MUSIC_DIR 下的新文件，stopRecord 返回该文件路径
 */
public class Recorder {
    private static MediaRecorder mediaRecorder;
    private static String path = "";

    public static void startRecord() {
        TXFileUtils.createDir(Constants.MUSIC_DIR);
        path = Constants.MUSIC_DIR + System.currentTimeMillis() + ".m4a";
        mediaRecorder = new MediaRecorder();
        // MediaRecorder requires this order: source, then format, then encoder and output file,
        // all before prepare.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(path);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // A failed prepare or start leaves the recorder and path set, so stopRecord still
            // releases it and returns a path whose file may hold no audio.
            Log.w("Recorder", "start failed", e);
        }
    }

    public static String stopRecord() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // 录音过短时没有数据
                Log.w("Recorder", "stop failed", e);
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        return path;
    }
}
