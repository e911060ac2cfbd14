/*
 * Plays a bundled splash video and opens the main screen when it ends or when skip is pressed,
 * finishing itself so that back does not return to it. A still image covers the video until half a
 * second after the video is prepared. The play position is saved on pause and restored on resume.
 */
package com.LANTEZO.Silushudiantong.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.tincent.android.event.TXNetworkEvent;

/**
 * 入口视频界面
 */

public class SplashActivity extends BaseActivity {

    private VideoView videoView;

    /**
     * Position in milliseconds, saved in onPause; it stays 0 until the first pause.
     */
    private int mVideoCurrantPosition = 0;//视频当前播放的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_splash, null);
    }

    @Override
    protected void initView() {
        videoView = findViewById(R.id.testVideoView);

        final ImageView imgVideo = findViewById(R.id.imgVideo);


       //播放本地资源视频
        String uriPath = "android.resource://" + getPackageName() + "/raw/splash";//设置播放视频的路径
        // The URI names the raw resource "splash" in this package.
        videoView.setVideoURI(Uri.parse(uriPath));
        videoView.start();

        // Places the video surface above the window rather than behind it.
        videoView.setZOrderOnTop(true);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The cover image is hidden 500 ms after the video is prepared, not at once.
                imgVideo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imgVideo.setVisibility(View.GONE);
                    }
                }, 500);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Both completion and skip start the main screen and finish this activity, so the
                // skip button can end playback early.
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });


        findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新回到焦点的时候重新播放，播放位置为mVideoCurrantPosition
        videoView.seekTo(mVideoCurrantPosition);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 记录当前播放的位置，mVideoCurrantPosition
        mVideoCurrantPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onResponseSuccess(String tag, Object result) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent networkEvent) {

    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent networkEvent) {

    }

}
