/*
 * A single-word practice screen. It shows the word passed in the "word" intent extra, plays its
 * reference audio, records the user's voice while a button is held down, and replays that
 * recording. initView does the setup: it wires the views, applies the saved skin and a language
 * badge, and builds the shared AsyncPlayer and WaveLineView that the touch listener, onClick and
 * the lifecycle methods all use. recorderPath links the steps: releasing the record button sets
 * it, the follow-along button plays it, and onDestroy deletes that file. Those shared fields are
 * assigned only in initView, so every later callback assumes it has already run.
 */
package com.LANTEZO.Silushudiantong.ui.listen;

import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.model.WordListBean;
import com.LANTEZO.Silushudiantong.utils.AsyncPlayer;
import com.LANTEZO.Silushudiantong.utils.Recorder;
import com.LANTEZO.Silushudiantong.view.Yindao5Dialog;
import com.LANTEZO.Silushudiantong.view.waveline.WaveLineView;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.io.File;

public class RecordActivity  extends BaseActivity {

    private ImageButton btnRecord;
    private ImageView imgYuyan;
    /**
     * Holds the file path returned by the most recent stopRecord call. It stays empty until the
     * record button is first released, and each new recording replaces it.
     */
    private String recorderPath = "";

    private WordListBean.Word word;

    @Override
    protected void initData() {
    }


    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_record, null);
    }

    @Override
    protected void initView() {

        // The guide dialog appears on every visit until the "yindao5" preference is true; nothing
        // in this class sets that flag.
        if (!TXShareFileUtil.getInstance().getBoolean("yindao5", false)) {
            new Yindao5Dialog(this).show();
        }

        word = (WordListBean.Word) getIntent().getSerializableExtra("word");

        // The top padding equals the status bar height, so content starts below the bar.
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnGendu).setOnClickListener(this);
        findViewById(R.id.btnBiaozhun).setOnClickListener(this);
        findViewById(R.id.imgPlay).setOnClickListener(this);

        TextView tvContent = findViewById(R.id.tvContent);
        tvContent.setTypeface(Typeface.createFromAsset(getAssets(), "timesnewroman.ttf"));

        //皮肤
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            // A missing "pifu" preference defaults to "lan", so it gets this background; any other
            // stored value falls through to the black skin.
            findViewById(R.id.llRootView).setBackgroundResource(R.mipmap.bg3);
            tvContent.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            findViewById(R.id.llRootView).setBackgroundColor(ContextCompat.getColor(this, R.color.bg_black_skin));
            tvContent.setTextColor(ContextCompat.getColor(this, R.color.color_7C8187));
        }

        imgYuyan = findViewById(R.id.imgYuyan);
        ((LinearLayout)findViewById(R.id.llYuyan)) .setGravity(Gravity.LEFT);
        if (word.type.equals("ar")) {
            ((LinearLayout)findViewById(R.id.llYuyan)) .setGravity(Gravity.RIGHT);
            imgYuyan.setImageResource(R.mipmap.ar);
            tvContent.setGravity(Gravity.RIGHT);
        } else if (word.type.equals("zh")) {
            imgYuyan.setImageResource(R.mipmap.zh);
        } else if (word.type.equals("en")) {
            imgYuyan.setImageResource(R.mipmap.en);
        } else if (word.type.equals("fr")) {
            imgYuyan.setImageResource(R.mipmap.fr);
        } else if (word.type.equals("de")) {
            imgYuyan.setImageResource(R.mipmap.de);
        } else if (word.type.equals("it")) {
            imgYuyan.setImageResource(R.mipmap.it);
        } else if (word.type.equals("jp")) {
            imgYuyan.setImageResource(R.mipmap.jp);
        } else if (word.type.equals("kr")) {
            imgYuyan.setImageResource(R.mipmap.kr);
        } else if (word.type.equals("pt")) {
            imgYuyan.setImageResource(R.mipmap.pt);
        } else if (word.type.equals("ru")) {
            imgYuyan.setImageResource(R.mipmap.ru);
        } else if (word.type.equals("es")) {
            imgYuyan.setImageResource(R.mipmap.es);
        }

        btnRecord = findViewById(R.id.btnRecord);
        // Recording lasts exactly as long as the button is pressed: it starts on press and stops
        // on release or when the press is cancelled.
        btnRecord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // On press, any playing audio is stopped first so it is not captured in the
                // recording, then the wave animation and the pressed button image are shown.
                if (action == MotionEvent.ACTION_DOWN) {
                    asyncPlayer.stop();
                    waveLineView.startAnim();
                    findViewById(R.id.llWaveLineView).setVisibility(View.VISIBLE);
                    btnRecord.setBackgroundResource(R.mipmap.luyin2);
                    //开始录音
                    Recorder.startRecord();
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    //结束录音
                    recorderPath = Recorder.stopRecord();
                    waveLineView.stopAnim();
                    findViewById(R.id.llWaveLineView).setVisibility(View.INVISIBLE);
                    btnRecord.setBackgroundResource(R.mipmap.luyin1);

                    // The option row appears only once a recording exists, which is what the
                    // follow-along button plays back.
                    findViewById(R.id.llOpt).setVisibility(View.VISIBLE);

                    // After the first recording, imgPlay stops responding to clicks and shows the
                    // bofang_n image; only btnBiaozhun still plays the reference audio.
                    findViewById(R.id.imgPlay).setOnClickListener(null);
                    findViewById(R.id.imgPlay).setBackgroundResource(R.mipmap.bofang_n);
                }
                // Returning true consumes the ACTION_DOWN, which keeps later events from this
                // gesture, including the release, coming to this listener.
                return true;
            }
        });

        tvContent.setText(word.content);


        waveLineView = findViewById(R.id.waveLineView);
        waveLineView.setLineColor(Color.parseColor("#FFCC00"));

        // The completion listener returns both play buttons to their idle colour and icon, undoing
        // the highlight that onClick applied when playback began.
        asyncPlayer = new AsyncPlayer(new AsyncPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // View changes are posted with runOnUiThread so they run on the UI thread whatever
                // thread the player calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((TextView) findViewById(R.id.btnGendu)).setTextColor(ContextCompat.getColor(RecordActivity.this, R.color.colorPrimaryDark));
                        ((TextView) findViewById(R.id.btnBiaozhun)).setTextColor(ContextCompat.getColor(RecordActivity.this, R.color.colorPrimaryDark));

                        ((TextView) findViewById(R.id.btnGendu)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.yuyin_n, 0);
                        ((TextView) findViewById(R.id.btnBiaozhun)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.yuyin_n, 0);

                    }
                });

            }
        }, new AsyncPlayer.OnStartListener() {
            @Override
            public void onStart(int duration) {
            }
        });
    }

    /**
     * Assigned in initView and then used by the touch listener and by onResume, onPause and
     * onDestroy.
     */
    private WaveLineView waveLineView;

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's resume and pause to the wave view so it can manage its own
        // drawing.
        waveLineView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        waveLineView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        waveLineView.stopAnim();
        // Playback is stopped before the recording file is deleted, since the follow-along button
        // may still be playing it.
        asyncPlayer.stop();
        //删除录音文件
        File file = new File(recorderPath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            finish();
        } else if (view.getId() == R.id.btnBiaozhun) {

            ((TextView) findViewById(R.id.btnBiaozhun)).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
            ((TextView) findViewById(R.id.btnBiaozhun)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.yuyin_c, 0);
            // Highlights the standard button, then plays the word's remote audio, passing its
            // number and type through to the player.
            Uri uri = Uri.parse(word.video_url);
            asyncPlayer.play(this, uri, word.number, word.type, false, AudioManager.STREAM_MUSIC);

        } else if (view.getId() == R.id.btnGendu) {
            ((TextView) findViewById(R.id.btnGendu)).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));

            ((TextView) findViewById(R.id.btnGendu)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.yuyin_c, 0);

            // Plays back the user's own recording with empty strings in the two slots that carry
            // the number and type for the reference audio.
            Uri uri = Uri.parse(recorderPath);
            asyncPlayer.play(this, uri, "", "", false, AudioManager.STREAM_MUSIC);
        } else if (view.getId() == R.id.imgPlay) {
            Uri uri = Uri.parse(word.video_url);
            asyncPlayer.play(this, uri, word.number, word.type, false, AudioManager.STREAM_MUSIC);
        }
    }


    /**
     * Returns false, so no Message is handled here.
     */
    @Override
    public boolean handleMessage(Message msg) {

        return false;
    }


    /**
     * The network result callbacks are empty, because this screen makes no requests of its own.
     */
    @Override
    public void onResponseSuccess(String event, Object result) {

    }


    /**
     * Created in initView and shared by recording, both playback buttons and onDestroy. Calling
     * play on it while audio is already playing depends on AsyncPlayer, whose code is not part of
     * this file.
     */
    private AsyncPlayer asyncPlayer;


    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {
    }
}
