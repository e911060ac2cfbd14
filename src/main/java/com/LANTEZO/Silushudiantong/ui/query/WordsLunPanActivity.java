/*
 * Shows the translations of one searched term in other languages, using a rotating language wheel
 * next to a vertical list. The row at index 1 of the list is the highlighted translation. The
 * search result from the intent drives a single word-list request. Its reply fills tmpWords, moves
 * the first zh word (for an ar search) or the first ar word (for any other search) into index 1,
 * and draws the rows. Turning the wheel, tapping a row or starting a row's audio all lead to
 * refreshView, which swaps the chosen word into index 1, calls sort to turn the wheel onto that
 * word's language, and rebuilds every row view. curPosition, isPlaying and the bottom bar hold the
 * player state that AsyncPlayer's completion resets through handleMessage, while favourite taps
 * flip a word's flag at once and onResponseFailed flips it back.
 */
package com.LANTEZO.Silushudiantong.ui.query;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.FavFactory;
import com.LANTEZO.Silushudiantong.factory.GetWordsListFactory;
import com.LANTEZO.Silushudiantong.model.SearchListBean;
import com.LANTEZO.Silushudiantong.model.WordListBean;
import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;
import com.LANTEZO.Silushudiantong.ui.me.ShareActivity;
import com.LANTEZO.Silushudiantong.utils.AsyncPlayer;
import com.LANTEZO.Silushudiantong.view.MyScrollView;
import com.LANTEZO.Silushudiantong.view.WheelMenu;
import com.LANTEZO.Silushudiantong.view.Yindao2Dialog;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class WordsLunPanActivity extends BaseActivity {

    /**
     * Ten-slot wheel of 36 degrees per slot; its selected slot s, from 1 to 10, reads
     * cur_yuyan_arr[s - 1] in onSelectionChange.
     */
    private WheelMenu wheelMenu;
    /**
     * Shows the code of the language picked on the wheel; it is hidden while a finger is on the
     * wheel and shown again on release.
     */
    private TextView tvYuyan;
    /**
     * Shows the localized name of the picked language, set from string resources by refreshZhyuyan
     * or directly by onResponseSuccess.
     */
    private TextView tvCenterYuyuan;

    /**
     * Each table lists the ten wheel slots for a search in the language after no_, so that
     * language never appears on its own wheel. Slot s reads entry s - 1: with no_ar slot 7 gives
     * zh, and with every other table slot 7 gives ar, which matches the slot-7 start that initView
     * sets after 500 ms.
     */
    private String[] no_ar = {"it", "jp", "kr", "pt", "ru", "es", "zh", "en", "fr", "de"};
    private String[] no_zh = {"it", "jp", "kr", "pt", "ru", "es", "ar", "en", "fr", "de"};
    private String[] no_en = {"it", "jp", "kr", "pt", "ru", "es", "ar", "zh", "fr", "de"};
    private String[] no_fr = {"it", "jp", "kr", "pt", "ru", "es", "ar", "zh", "en", "de"};
    private String[] no_de = {"it", "jp", "kr", "pt", "ru", "es", "ar", "zh", "en", "fr"};
    private String[] no_it = {"de", "jp", "kr", "pt", "ru", "es", "ar", "zh", "en", "fr"};
    private String[] no_jp = {"de", "it", "kr", "pt", "ru", "es", "ar", "zh", "en", "fr"};
    private String[] no_kr = {"de", "it", "jp", "pt", "ru", "es", "ar", "zh", "en", "fr"};
    private String[] no_pt = {"de", "it", "jp", "kr", "ru", "es", "ar", "zh", "en", "fr"};
    private String[] no_ru = {"de", "it", "jp", "kr", "pt", "es", "ar", "zh", "en", "fr"};
    private String[] no_es = {"de", "it", "jp", "kr", "pt", "ru", "ar", "zh", "en", "fr"};
    /**
     * Scrolled back to the top after each swap, so the highlighted row at index 1 is in view.
     */
    private MyScrollView scrollView;
    /**
     * Every word of the reply, in display order. Index 1 is the highlighted row; refreshView swaps
     * words into it and rebuilds lvWords from this list.
     */
    private ArrayList<WordListBean.Word> tmpWords = new ArrayList<>();
    /**
     * Holds one inflated row view per entry of tmpWords, in the same order, so child i is the view
     * that changePositionAnimation moves for word i.
     */
    private LinearLayout lvWords;

    /**
     * Plays one word's audio at a time; both play paths in onClick stop it before starting a new
     * word.
     */
    private AsyncPlayer asyncPlayer;

    private ImageView imgListBg;
    /**
     * Bottom player bar. A row's play button slides it in and btnCloseBottom slides it out;
     * tvWordsBottom shows the content of the word it acts on.
     */
    private LinearLayout llBottom;
    private ImageButton btnPlayBottom;
    private TextView tvWordsBottom;
    private ImageButton btnCloseBottom;

    /**
     * Index into tmpWords of the word the bottom player acts on. A row's play button sets it to
     * that row until refreshView moves the word into the highlight; every other path, and that
     * move, set it to 1, the highlighted row.
     */
    private int curPosition;
    /**
     * Set by a play tap and cleared by stop, completion, pause, a wheel change or a row tap. It
     * picks the play or pause icons and silences the notification sound in refreshView.
     */
    private boolean isPlaying = false;
    /**
     * The word of the favourite request on its way, flipped back if the request fails.
     */
    private WordListBean.Word favWord;
    private TextView editSearch;
    /**
     * One of the no_ tables, chosen in initView from searchResult.type; it is assigned only when
     * the type is one of the eleven codes tested there.
     */
    private String[] cur_yuyan_arr;
    /**
     * Search hit passed in the intent extra "result". Its type, number and content feed the
     * word-list request, the wheel tables and every favourite request.
     */
    private SearchListBean.SearchResult searchResult;

    /**
     * While false, only rows 0 to 2 are shown; while true, every row is shown. llLoadMoreBtn
     * toggles it.
     */
    private boolean isZhanKai = false;
    private TextView tvZhankai;

    /**
     * Reapplies the skin on each resume, reading the "pifu" preference with "lan" as the default,
     * so a value changed on another screen takes effect on return. Any value other than "lan"
     * selects the second skin's images.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            imgTop.setBackgroundResource(R.mipmap.bg_searh);
            findViewById(R.id.llLoadMore).setBackgroundResource(R.mipmap.bg_load_more);
            findViewById(R.id.llLoadMoreBtn).setBackgroundResource(R.mipmap.btn_bg_n);
        } else {
            imgTop.setBackgroundResource(R.mipmap.title_bg_skin_2);
            findViewById(R.id.llLoadMore).setBackgroundResource(R.mipmap.bg_load_more2);
            findViewById(R.id.llLoadMoreBtn).setBackgroundResource(R.mipmap.btn_bg_c1);
        }
    }

    /**
     * Handles only the word-list reply. hideLoading runs first for every URL, so the loading
     * indicator shown for a favourite request also ends here, while that request's body is
     * ignored. The JSON is reparsed with Gson, and a code other than BaseBean.OK_CODE adds no
     * words.
     */
    @Override
    public void onResponseSuccess(String url, Object result) {
        hideLoading();
        JSONObject jsonObject = (JSONObject) result;

        if (url.equals(Constants.URL_GET_WORD_LIST)) {
            WordListBean wordListBean = new Gson().fromJson(jsonObject.toString(), WordListBean.class);
            if (wordListBean.code == BaseBean.OK_CODE) {
                // For an ar search zh is the language shown first; for any other search ar is. The
                // labels are set here to match the word moved into index 1 below.
                if (searchResult.type.equals("ar")) {
                    tvCenterYuyuan.setText(getResources().getString(R.string.zh1));
                    tvYuyan.setText("zh");

                    // Appends, so each successful reply adds to whatever the list already holds.
                    tmpWords.addAll(wordListBean.data);
                    for (WordListBean.Word w : wordListBean.data) {
                        if (w.type.equals("zh") && tmpWords.size() > 1) {
                            // remove(Object) drops the first equal element, and add(1, w)
                            // reinserts it as the highlighted row. Only the first matching word
                            // moves, and only when another word is there to take index 0; a lone
                            // word stays where it is.
                            tmpWords.remove(w);
                            tmpWords.add(1, w);
                            break;
                        }
                    }
                    // Position 1 means redraw only: the move above already placed the word, so
                    // sort is not called and the wheel keeps its slot.
                    refreshView(1);
                } else {
                    tvCenterYuyuan.setText(getResources().getString(R.string.ar1));
                    tvYuyan.setText("ar");
                    tmpWords.addAll(wordListBean.data);
                    for (WordListBean.Word w : wordListBean.data) {
                        // Same move as the zh branch, with the first ar word as the highlight; for
                        // example, a reply [en, fr, ar] becomes [en, ar, fr].
                        if (w.type.equals("ar") && tmpWords.size() > 1) {
                            tmpWords.remove(w);
                            tmpWords.add(1, w);
                            break;
                        }
                    }
                    refreshView(1);
                }
            }
        }
    }


    /**
     * Inflated with no parent view, so the root's layout attributes are not applied to a container
     * here.
     */
    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_words_lunpan, null);
    }

    /**
     * Wires the views, the wheel and the audio player. The word rows are drawn only when the
     * word-list reply arrives.
     */
    @Override
    protected void initView() {
        // The guide dialog shows until all three stored flags are true, so any single missing flag
        // brings it back.
        boolean yindao21 = TXShareFileUtil.getInstance().getBoolean("yindao21", false);
        boolean yindao22 = TXShareFileUtil.getInstance().getBoolean("yindao22", false);
        boolean yindao2 = TXShareFileUtil.getInstance().getBoolean("yindao2", false);
        if (!yindao2 || !yindao21 || !yindao22) {
            new Yindao2Dialog(this).show();
        }
        // Every later step reads searchResult, so this extra must be present when the screen
        // opens.
        searchResult = (SearchListBean.SearchResult) getIntent().getSerializableExtra("result");
        // Pushes the content below the status bar by a top margin equal to the status bar's
        // height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.lltContainer).setLayoutParams(params);
        findViewById(R.id.btnClearKey).setOnClickListener(this);
        findViewById(R.id.imgToBig).setOnClickListener(this);
        findViewById(R.id.llLoadMoreBtn).setOnClickListener(this);
        imgListBg = findViewById(R.id.imgListBg);
        llBottom = findViewById(R.id.llBottom);
        btnPlayBottom = findViewById(R.id.btnPlayBottom);
        tvWordsBottom = findViewById(R.id.tvWordsBottom);
        btnCloseBottom = findViewById(R.id.btnCloseBottom);
        btnPlayBottom.setOnClickListener(this);
        btnCloseBottom.setOnClickListener(this);

        tvCenterYuyuan = findViewById(R.id.tvCenterYuyuan);
        tvYuyan = findViewById(R.id.tvYuyan);
        ImageView imgLuopan0 = findViewById(R.id.imgLuopan0);
        ImageView imgLuopan2 = findViewById(R.id.imgLuopan2);
        ImageView imgLuopan3 = findViewById(R.id.imgLuopan3);
        ImageView imgToBig = findViewById(R.id.imgToBig);
        tvZhankai = findViewById(R.id.tvZhankai);

        scrollView = findViewById(R.id.scrollView);


        wheelMenu = findViewById(R.id.wheelMenu);
        // Ten slots of 36 degrees each, matching the ten entries of every no_ table.
        wheelMenu.setDivCount(10);

        wheelMenu.setNoYuyan(searchResult.type);
        wheelMenu.setOnTouchListener(new WheelMenu.OnTouchListener() {
            @Override
            public void down() {
                tvYuyan.setVisibility(View.GONE);
            }

            @Override
            public void up() {
                tvYuyan.setVisibility(View.VISIBLE);
            }
        });

        // The first skin uses the plain wheel images and the other skin uses the _1 variants; both
        // skins pick the same no_ table for a given type.
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            imgToBig.setBackgroundResource(R.mipmap.luopan_bg5);
            imgLuopan2.setBackgroundResource(R.mipmap.luopan_bg2);
            imgLuopan3.setBackgroundResource(R.mipmap.luopan_bg3);
            imgLuopan0.setBackgroundResource(R.mipmap.luopan_bg0);
            tvYuyan.setBackgroundResource(R.mipmap.lunpan_yuyan_6);
            imgListBg.setBackgroundResource(R.mipmap.chaxun_list_bg);
            if (searchResult.type.equals("ar")) {
                wheelMenu.setWheelImage(R.mipmap.no_ar);
                cur_yuyan_arr = no_ar;
            } else if (searchResult.type.equals("zh")) {
                wheelMenu.setWheelImage(R.mipmap.no_zh);
                cur_yuyan_arr = no_zh;
            } else if (searchResult.type.equals("en")) {
                wheelMenu.setWheelImage(R.mipmap.no_en);
                cur_yuyan_arr = no_en;
            } else if (searchResult.type.equals("fr")) {
                wheelMenu.setWheelImage(R.mipmap.no_fr);
                cur_yuyan_arr = no_fr;
            } else if (searchResult.type.equals("de")) {
                wheelMenu.setWheelImage(R.mipmap.no_de);
                cur_yuyan_arr = no_de;
            } else if (searchResult.type.equals("it")) {
                wheelMenu.setWheelImage(R.mipmap.no_it);
                cur_yuyan_arr = no_it;
            } else if (searchResult.type.equals("jp")) {
                wheelMenu.setWheelImage(R.mipmap.no_jp);
                cur_yuyan_arr = no_jp;
            } else if (searchResult.type.equals("kr")) {
                wheelMenu.setWheelImage(R.mipmap.no_kr);
                cur_yuyan_arr = no_kr;
            } else if (searchResult.type.equals("pt")) {
                wheelMenu.setWheelImage(R.mipmap.no_pt);
                cur_yuyan_arr = no_pt;
            } else if (searchResult.type.equals("ru")) {
                wheelMenu.setWheelImage(R.mipmap.no_ru);
                cur_yuyan_arr = no_ru;
            } else if (searchResult.type.equals("es")) {
                wheelMenu.setWheelImage(R.mipmap.no_es);
                cur_yuyan_arr = no_es;
            }
        } else {
            imgToBig.setBackgroundResource(R.mipmap.luopan_bg55);
            imgLuopan2.setBackgroundResource(R.mipmap.luopan_bg22);
            imgLuopan3.setBackgroundResource(R.mipmap.luopan_bg33);
            imgLuopan0.setBackgroundResource(R.mipmap.luopan_bg00);
            tvYuyan.setBackgroundResource(R.mipmap.lunpan_yuyan_66);
            imgListBg.setBackgroundResource(R.mipmap.chaxun_list_bg1);
            if (searchResult.type.equals("ar")) {
                wheelMenu.setWheelImage(R.mipmap.no_ar_1);
                cur_yuyan_arr = no_ar;
            } else if (searchResult.type.equals("zh")) {
                wheelMenu.setWheelImage(R.mipmap.no_zh_1);
                cur_yuyan_arr = no_zh;
            } else if (searchResult.type.equals("en")) {
                wheelMenu.setWheelImage(R.mipmap.no_en_1);
                cur_yuyan_arr = no_en;
            } else if (searchResult.type.equals("fr")) {
                wheelMenu.setWheelImage(R.mipmap.no_fr_1);
                cur_yuyan_arr = no_fr;
            } else if (searchResult.type.equals("de")) {
                wheelMenu.setWheelImage(R.mipmap.no_de_1);
                cur_yuyan_arr = no_de;
            } else if (searchResult.type.equals("it")) {
                wheelMenu.setWheelImage(R.mipmap.no_it_1);
                cur_yuyan_arr = no_it;
            } else if (searchResult.type.equals("jp")) {
                wheelMenu.setWheelImage(R.mipmap.no_jp_1);
                cur_yuyan_arr = no_jp;
            } else if (searchResult.type.equals("kr")) {
                wheelMenu.setWheelImage(R.mipmap.no_kr_1);
                cur_yuyan_arr = no_kr;
            } else if (searchResult.type.equals("pt")) {
                wheelMenu.setWheelImage(R.mipmap.no_pt_1);
                cur_yuyan_arr = no_pt;
            } else if (searchResult.type.equals("ru")) {
                wheelMenu.setWheelImage(R.mipmap.no_ru_1);
                cur_yuyan_arr = no_ru;
            } else if (searchResult.type.equals("es")) {
                wheelMenu.setWheelImage(R.mipmap.no_es_1);
                cur_yuyan_arr = no_es;
            }
        }

        wheelMenu.setSnapToCenterFlag(true);
        // After 500 ms the wheel turns 144 degrees, four slots of 36, and is marked slot 7, which
        // holds the same zh or ar counterpart that onResponseSuccess highlights.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                wheelMenu.setSelectedPosition(7);
                wheelMenu.rotateWheel(144);
            }
        }, 500);

        wheelMenu.setWheelChangeListener(new WheelMenu.WheelChangeListener() {
            @Override
            public void onSelectionChange(int selection) {
                // isPlaying is cleared first, so the swap in refreshView plays the notification
                // sound. selection runs from 1 to 10 and reads entry selection - 1; for example,
                // with no_en slot 2 gives jp.
                asyncPlayer.stop();
                btnPlayBottom.setImageResource(R.mipmap.bofang_big);
                isPlaying = false;
                String yuyan = cur_yuyan_arr[selection - 1];
                tvYuyan.setText(yuyan);
                refreshZhyuyan(yuyan);

                // Defaults to 0 when no word of that language was returned. The row at index 0 is
                // then swapped into the highlight, when the list holds two words or more.
                int position = 0;
                for (int i = 0; i < tmpWords.size(); i++) {
                    if (tmpWords.get(i).type.equals(yuyan)) {
                        position = i;
                        break;
                    }
                }
                // Slides the matched row and row 1 toward each other. The rows are rebuilt 300 ms
                // later, while the 500 ms slide is still running, and the new views replace the
                // moving ones.
                changePositionAnimation(position).start();
                final int finalPosition = position;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView(finalPosition);
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        // refreshView sets curPosition to 1 only when it swaps; this line also
                        // covers the redraw-only cases of position 1 or a list of fewer than two
                        // words.
                        curPosition = 1;
                    }
                }, 300);
            }
        });

        editSearch = findViewById(R.id.editSearch);
        editSearch.setText(searchResult.content.trim());
        editSearch.setVisibility(View.VISIBLE);
        editSearch.setTypeface(Typeface.createFromAsset(getAssets(), "timesnewroman.ttf"));

        lvWords = findViewById(R.id.lvWords);
        // Completion is sent through mMainHandler as message 100000, which handleMessage turns
        // back into the idle state. The start callback does nothing.
        asyncPlayer = new AsyncPlayer(new AsyncPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                mMainHandler.sendEmptyMessage(100000);
            }
        }, new AsyncPlayer.OnStartListener() {
            @Override
            public void onStart(int start) {

            }
        });

        if (AppManager.getInstance().getLanguage().equals("zh")) {
            tvCenterYuyuan.setTextSize(30);
        } else {
            tvCenterYuyuan.setTextSize(22);
        }

    }

    /**
     * Sets the centre label to the localized name of a language code. An unknown code leaves the
     * label unchanged, and the code ru reads the string named rn1.
     */
    private void refreshZhyuyan(String yuyan) {
        if (yuyan.equals("ar")) {
            tvCenterYuyuan.setText(getResources().getString(R.string.ar1));
        } else if (yuyan.equals("zh")) {
            tvCenterYuyuan.setText(getResources().getString(R.string.zh1));
        } else if (yuyan.equals("en")) {
            tvCenterYuyuan.setText(getResources().getString(R.string.en1));
        } else if (yuyan.equals("fr")) {
            tvCenterYuyuan.setText(getResources().getString(R.string.fr1));
        } else if (yuyan.equals("de")) {
            tvCenterYuyuan.setText(getResources().getString(R.string.de1));
        } else if (yuyan.equals("it")) {
            tvCenterYuyuan.setText(getResources().getString(R.string.it1));
        } else if (yuyan.equals("jp")) {
            tvCenterYuyuan.setText(getResources().getString(R.string.jp1));
        } else if (yuyan.equals("kr")) {
            tvCenterYuyuan.setText(getResources().getString(R.string.kr1));
        } else if (yuyan.equals("pt")) {
            tvCenterYuyuan.setText(getResources().getString(R.string.pt1));
        } else if (yuyan.equals("ru")) {
            tvCenterYuyuan.setText(getResources().getString(R.string.rn1));
        } else if (yuyan.equals("es")) {
            tvCenterYuyuan.setText(getResources().getString(R.string.es1));
        }
    }

    /**
     * The loading indicator stays up until onResponseSuccess calls hideLoading.
     */
    @Override
    protected void initData() {
        showLoading();
        getData();
    }

    /**
     * Message 100000 comes from the player's completion callback. It returns the bottom player to
     * index 1 and the idle icon, and redraws. With curPosition 1, refreshView only redraws and
     * plays no sound.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100000) {
            curPosition = 1;
            isPlaying = false;
            btnPlayBottom.setImageResource(R.mipmap.bofang_big);
            refreshView(curPosition);
        }
        return false;
    }

    /**
     * Dispatches on view id. btnPlay is the play button of every row; all rows share this listener
     * and are told apart by their tag.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnClearKey) {
            finish();
        } else if (v.getId() == R.id.imgToBig) {
            // Toggles the whole content container between shown and gone, leaving the wheel area
            // as it is.
            if (findViewById(R.id.lltContainer).getVisibility() == View.VISIBLE) {
                findViewById(R.id.lltContainer).setVisibility(View.GONE);
            } else {
                findViewById(R.id.lltContainer).setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.llLoadMoreBtn) {
            // Switches between three rows and all rows, with a matching label and arrow icon. The
            // redraw at 1 keeps the current highlight and order.
            if (isZhanKai) {
                isZhanKai = false;
                tvZhankai.setText(getResources().getText(R.string.zhankai));
                tvZhankai.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.xia, 0, 0, 0);
            } else {
                isZhanKai = true;
                tvZhankai.setText(getResources().getText(R.string.shouqi));
                tvZhankai.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.shang, 0, 0, 0);
            }
            refreshView(1);
        } else if (v.getId() == R.id.btnPlayBottom) {
            // Words without an audio URL, and a one-word list that has no highlighted row, leave
            // the bottom player unchanged.
            if (curPosition >= tmpWords.size() || TextUtils.isEmpty(tmpWords.get(curPosition).video_url)) {
                return;
            }
            // Starting and pausing both redraw at curPosition. When that is 1, refreshView only
            // redraws, so row 1's play icon follows the new isPlaying.
            if (!isPlaying) {
                isPlaying = true;
                asyncPlayer.stop();
                btnPlayBottom.setImageResource(R.mipmap.zanting_big_1);
                Uri uri = Uri.parse(tmpWords.get(curPosition).video_url);
                asyncPlayer.play(this, uri, tmpWords.get(curPosition).number, tmpWords.get(curPosition).type, false, AudioManager.STREAM_MUSIC);
                refreshView(curPosition);
            } else {
                isPlaying = false;
                asyncPlayer.stop();
                btnPlayBottom.setImageResource(R.mipmap.bofang_big);
                refreshView(curPosition);
            }

        } else if (v.getId() == R.id.btnCloseBottom) {
            // Stops playback and hides the bar with its slide-out animation. curPosition is kept,
            // and only a row's play button shows the bar again.
            isPlaying = false;
            asyncPlayer.stop();
            btnPlayBottom.setImageResource(R.mipmap.bofang_big);
            llBottom.setVisibility(View.GONE);
            llBottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ease_push_bottom_out));
            refreshView(curPosition);
        } else if (v.getId() == R.id.btnPlay) {
            if (AppManager.getInstance().isLogin()) {
                // The tag is the row index set in refreshView. Tapping a non-highlighted row's
                // play button plays that word, and refreshView then moves it into the highlight.
                curPosition = (int) v.getTag();
                if (TextUtils.isEmpty(tmpWords.get(curPosition).video_url)) {
                    return;
                }
                // isPlaying is set before refreshView, so the swap there skips the notification
                // sound and row 1 draws its playing icon.
                isPlaying = true;
                asyncPlayer.stop();
                tvWordsBottom.setText(tmpWords.get(curPosition).content);
                // Slides the bar in only if it is hidden, so repeated taps do not replay the
                // animation.
                if (llBottom.getVisibility() != View.VISIBLE) {
                    llBottom.setVisibility(View.VISIBLE);
                    llBottom.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ease_push_bottom_in));
                }
                btnPlayBottom.setImageResource(R.mipmap.zanting_big_1);
                Uri uri = Uri.parse(tmpWords.get(curPosition).video_url);
                asyncPlayer.play(this, uri, tmpWords.get(curPosition).number, tmpWords.get(curPosition).type, false, AudioManager.STREAM_MUSIC);
                refreshView(curPosition);
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    /**
     * Requests the word list for the searched entry by its number and language. The reply comes
     * back to onResponseSuccess under the tag URL_GET_WORD_LIST.
     */
    private void getData() {
        GetWordsListFactory factory = new GetWordsListFactory();
        factory.setNumber(searchResult.number);
        factory.setType(searchResult.type);
        String url = factory.getUrlWithQueryString(Constants.URL_GET_WORD_LIST);
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_GET_WORD_LIST);
    }

    /**
     * Sends the favourite toggle for one word together with the searched text, tagged
     * URL_FAV_LIST. Each call overwrites favWord, so onResponseFailed can only undo the latest
     * request.
     */
    private void fav(WordListBean.Word word) {
        favWord = word;
        FavFactory factory = new FavFactory();
        factory.setNumber(word.number);
        factory.setType(word.type);
        factory.setWord(searchResult.content);
        factory.setFrom("query");
        factory.setId(word.lid);
        String url = factory.getUrlWithQueryString(Constants.URL_FAV_LIST);
        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_FAV_LIST);
    }


    /**
     * Turns the wheel to the slot of the word at position, which must still be at that index, so
     * refreshView calls this before swapping. From slot s the wheel first turns (s - 1) * 36
     * degrees and is marked slot 1, then turns (11 - p) * 36 for target slot p. From slot 7 that
     * is 216, one full turn with the first 144, then 108 for slot 8.
     */
    private void sort(int position) {
        int selectedPosition = wheelMenu.getSelectedPosition();
        wheelMenu.rotateWheel((selectedPosition - 1) * 36);
        wheelMenu.setSelectedPosition(1);

        // The type is read before refreshView swaps the list. A type outside these eleven codes
        // leaves the wheel on slot 1 and sets only the labels.
        String yuyan = tmpWords.get(position).type;
        refreshZhyuyan(yuyan);
        tvYuyan.setText(yuyan);
        // A target's slot p is its index in cur_yuyan_arr plus one, paired with (11 - p) * 36
        // degrees. For example, zh is slot 7 (144) for an ar search, and slot 8 (108) otherwise,
        // because each other table puts ar ahead of it. ar itself is slot 7 in every table that
        // holds it.
        if (yuyan.equals("ar")) {
            wheelMenu.rotateWheel(144);
            wheelMenu.setSelectedPosition(7);
        } else if (yuyan.equals("zh")) {
            if (searchResult.type.equals("ar")) {
                wheelMenu.rotateWheel(144);
                wheelMenu.setSelectedPosition(7);
            } else {
                wheelMenu.rotateWheel(108);
                wheelMenu.setSelectedPosition(8);
            }
        } else if (yuyan.equals("en")) {
            if (searchResult.type.equals("ar")) {
                wheelMenu.rotateWheel(108);
                wheelMenu.setSelectedPosition(8);
            } else if (searchResult.type.equals("zh")) {
                wheelMenu.rotateWheel(108);
                wheelMenu.setSelectedPosition(8);
            } else {
                wheelMenu.rotateWheel(72);
                wheelMenu.setSelectedPosition(9);
            }
        } else if (yuyan.equals("fr")) {
            if (searchResult.type.equals("ar")) {
                wheelMenu.rotateWheel(72);
                wheelMenu.setSelectedPosition(9);
            } else if (searchResult.type.equals("zh")) {
                wheelMenu.rotateWheel(72);
                wheelMenu.setSelectedPosition(9);
            } else if (searchResult.type.equals("en")) {
                wheelMenu.rotateWheel(72);
                wheelMenu.setSelectedPosition(9);
            } else {
                wheelMenu.rotateWheel(36);
                wheelMenu.setSelectedPosition(10);
            }
        } else if (yuyan.equals("de")) {
            if (searchResult.type.equals("ar")) {
                wheelMenu.rotateWheel(36);
                wheelMenu.setSelectedPosition(10);
            } else if (searchResult.type.equals("zh")) {
                wheelMenu.rotateWheel(36);
                wheelMenu.setSelectedPosition(10);
            } else if (searchResult.type.equals("en")) {
                wheelMenu.rotateWheel(36);
                wheelMenu.setSelectedPosition(10);
            } else if (searchResult.type.equals("fr")) {
                wheelMenu.rotateWheel(36);
                wheelMenu.setSelectedPosition(10);
            } else {
                // A turn of 0 leaves the wheel where the reset put it, the first slot, which holds
                // de in the tables for it, jp, kr, pt, ru and es.
                wheelMenu.rotateWheel(0);
                wheelMenu.setSelectedPosition(11);
            }
        } else if (yuyan.equals("it")) {
            if (searchResult.type.equals("ar")) {
                // it is the first entry of no_ar, no_zh, no_en, no_fr and no_de, so for those
                // searches the wheel is not turned.
                wheelMenu.rotateWheel(0);
                wheelMenu.setSelectedPosition(11);
            } else if (searchResult.type.equals("zh")) {
                wheelMenu.rotateWheel(0);
                wheelMenu.setSelectedPosition(11);
            } else if (searchResult.type.equals("en")) {
                wheelMenu.rotateWheel(0);
                wheelMenu.setSelectedPosition(11);
            } else if (searchResult.type.equals("fr")) {
                wheelMenu.rotateWheel(0);
                wheelMenu.setSelectedPosition(11);
            } else if (searchResult.type.equals("de")) {
                wheelMenu.rotateWheel(0);
                wheelMenu.setSelectedPosition(11);
            } else {
                // For jp, kr, pt, ru and es searches it is the second entry, as in no_jp, so it is
                // 324 degrees, nine slots.
                wheelMenu.rotateWheel(324);
                wheelMenu.setSelectedPosition(2);
            }
        } else if (yuyan.equals("jp")) {
            if (searchResult.type.equals("ar")) {
                wheelMenu.rotateWheel(324);
                wheelMenu.setSelectedPosition(2);
            } else if (searchResult.type.equals("zh")) {
                wheelMenu.rotateWheel(324);
                wheelMenu.setSelectedPosition(2);
            } else if (searchResult.type.equals("en")) {
                wheelMenu.rotateWheel(324);
                wheelMenu.setSelectedPosition(2);
            } else if (searchResult.type.equals("fr")) {
                wheelMenu.rotateWheel(324);
                wheelMenu.setSelectedPosition(2);
            } else if (searchResult.type.equals("de")) {
                wheelMenu.rotateWheel(324);
                wheelMenu.setSelectedPosition(2);
            } else if (searchResult.type.equals("it")) {
                wheelMenu.rotateWheel(324);
                wheelMenu.setSelectedPosition(2);
            } else {
                wheelMenu.rotateWheel(288);
                wheelMenu.setSelectedPosition(3);
            }
        } else if (yuyan.equals("kr")) {
            if (searchResult.type.equals("ar")) {
                wheelMenu.rotateWheel(288);
                wheelMenu.setSelectedPosition(3);
            } else if (searchResult.type.equals("zh")) {
                wheelMenu.rotateWheel(288);
                wheelMenu.setSelectedPosition(3);
            } else if (searchResult.type.equals("en")) {
                wheelMenu.rotateWheel(288);
                wheelMenu.setSelectedPosition(3);
            } else if (searchResult.type.equals("fr")) {
                wheelMenu.rotateWheel(288);
                wheelMenu.setSelectedPosition(3);
            } else if (searchResult.type.equals("de")) {
                wheelMenu.rotateWheel(288);
                wheelMenu.setSelectedPosition(3);
            } else if (searchResult.type.equals("it")) {
                wheelMenu.rotateWheel(288);
                wheelMenu.setSelectedPosition(3);
            } else if (searchResult.type.equals("jp")) {
                wheelMenu.rotateWheel(288);
                wheelMenu.setSelectedPosition(3);
            } else {
                wheelMenu.rotateWheel(252);
                wheelMenu.setSelectedPosition(4);
            }
        } else if (yuyan.equals("pt")) {
            if (searchResult.type.equals("ar")) {
                wheelMenu.rotateWheel(252);
                wheelMenu.setSelectedPosition(4);
            } else if (searchResult.type.equals("zh")) {
                wheelMenu.rotateWheel(252);
                wheelMenu.setSelectedPosition(4);
            } else if (searchResult.type.equals("en")) {
                wheelMenu.rotateWheel(252);
                wheelMenu.setSelectedPosition(4);
            } else if (searchResult.type.equals("fr")) {
                wheelMenu.rotateWheel(252);
                wheelMenu.setSelectedPosition(4);
            } else if (searchResult.type.equals("de")) {
                wheelMenu.rotateWheel(252);
                wheelMenu.setSelectedPosition(4);
            } else if (searchResult.type.equals("it")) {
                wheelMenu.rotateWheel(252);
                wheelMenu.setSelectedPosition(4);
            } else if (searchResult.type.equals("jp")) {
                wheelMenu.rotateWheel(252);
                wheelMenu.setSelectedPosition(4);
            } else if (searchResult.type.equals("kr")) {
                wheelMenu.rotateWheel(252);
                wheelMenu.setSelectedPosition(4);
            } else {
                wheelMenu.rotateWheel(216);
                wheelMenu.setSelectedPosition(5);
            }
        } else if (yuyan.equals("ru")) {
            if (searchResult.type.equals("ar")) {
                wheelMenu.rotateWheel(216);
                wheelMenu.setSelectedPosition(5);
            } else if (searchResult.type.equals("zh")) {
                wheelMenu.rotateWheel(216);
                wheelMenu.setSelectedPosition(5);
            } else if (searchResult.type.equals("en")) {
                wheelMenu.rotateWheel(216);
                wheelMenu.setSelectedPosition(5);
            } else if (searchResult.type.equals("fr")) {
                wheelMenu.rotateWheel(216);
                wheelMenu.setSelectedPosition(5);
            } else if (searchResult.type.equals("de")) {
                wheelMenu.rotateWheel(216);
                wheelMenu.setSelectedPosition(5);
            } else if (searchResult.type.equals("it")) {
                wheelMenu.rotateWheel(216);
                wheelMenu.setSelectedPosition(5);
            } else if (searchResult.type.equals("jp")) {
                wheelMenu.rotateWheel(216);
                wheelMenu.setSelectedPosition(5);
            } else if (searchResult.type.equals("kr")) {
                wheelMenu.rotateWheel(216);
                wheelMenu.setSelectedPosition(5);
            } else if (searchResult.type.equals("pt")) {
                wheelMenu.rotateWheel(216);
                wheelMenu.setSelectedPosition(5);
            } else {
                wheelMenu.rotateWheel(180);
                wheelMenu.setSelectedPosition(6);
            }
        } else if (yuyan.equals("es")) {
            if (searchResult.type.equals("ar")) {
                wheelMenu.rotateWheel(180);
                wheelMenu.setSelectedPosition(6);
            } else if (searchResult.type.equals("zh")) {
                wheelMenu.rotateWheel(180);
                wheelMenu.setSelectedPosition(6);
            } else if (searchResult.type.equals("en")) {
                wheelMenu.rotateWheel(180);
                wheelMenu.setSelectedPosition(6);
            } else if (searchResult.type.equals("fr")) {
                wheelMenu.rotateWheel(180);
                wheelMenu.setSelectedPosition(6);
            } else if (searchResult.type.equals("de")) {
                wheelMenu.rotateWheel(180);
                wheelMenu.setSelectedPosition(6);
            } else if (searchResult.type.equals("it")) {
                wheelMenu.rotateWheel(180);
                wheelMenu.setSelectedPosition(6);
            } else if (searchResult.type.equals("jp")) {
                wheelMenu.rotateWheel(180);
                wheelMenu.setSelectedPosition(6);
            } else if (searchResult.type.equals("kr")) {
                wheelMenu.rotateWheel(180);
                wheelMenu.setSelectedPosition(6);
            } else if (searchResult.type.equals("pt")) {
                wheelMenu.rotateWheel(180);
                wheelMenu.setSelectedPosition(6);
            } else if (searchResult.type.equals("ru")) {
                wheelMenu.rotateWheel(180);
                wheelMenu.setSelectedPosition(6);
            } else {
                wheelMenu.rotateWheel(144);
                wheelMenu.setSelectedPosition(7);
            }
        }

    }


    /**
     * Stops audio when the screen leaves the foreground and redraws the rows in the idle state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        asyncPlayer.stop();
        isPlaying = false;
        btnPlayBottom.setImageResource(R.mipmap.bofang_big);
        refreshView(1);
    }

    /**
     * Moves the word at position into index 1, then rebuilds every row. Position 1, or a list of
     * fewer than two words, means redraw only.
     */
    private void refreshView(int position) {
        if (position != 1 && tmpWords.size() > 1) {
            // sort reads the word at position, so it must run before the swap below.
            sort(position);
            WordListBean.Word word0 = tmpWords.get(1);
            WordListBean.Word word = tmpWords.get(position);
            // remove(Object) drops the first element equal to each word, so both are taken out by
            // value before being put back swapped.
            tmpWords.remove(word0);
            tmpWords.remove(word);
            // With position 0, [A, B, C] loses B and then A, leaving [C]; adding B at 0 and A at 1
            // gives [B, A, C].
            if (position < 1) {
                tmpWords.add(position, word0);
                tmpWords.add(1, word);
            }

            // With position 3, [A, B, C, D, E] loses B and D, leaving [A, C, E]; D goes in at 1
            // and B at 3, giving [A, D, C, B, E].
            if (position > 1) {
                tmpWords.add(1, word);
                tmpWords.add(position, word0);
            }
            // The moved word is now the highlighted row, and the bottom player follows it there.
            curPosition = 1;
            // The default notification sound marks a swap made while idle; a play tap sets
            // isPlaying first, so it stays silent.
            if (!isPlaying) {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                r.play();
            }
        }
        // Every row view is dropped and inflated again, so any translation left by
        // changePositionAnimation is cleared and each listener captures the current index.
        lvWords.removeAllViews();
        for (int i = 0; i < tmpWords.size(); i++) {
            final int finalIndex = i;
            final WordListBean.Word word = tmpWords.get(i);
            final View itemView = LayoutInflater.from(this).inflate(R.layout.item_word_result, null);
            TextView tvContent = itemView.findViewById(R.id.tvContent);
            TextView tvItemYuyan = itemView.findViewById(R.id.tvYuyan);
            final ImageButton btnPlay = itemView.findViewById(R.id.btnPlay);
            ImageButton btnCopy = itemView.findViewById(R.id.btnCopy);
            ImageButton btnShare = itemView.findViewById(R.id.btnShare);
            final ImageButton btnFav = itemView.findViewById(R.id.btnFav);
            LinearLayout llBtn = itemView.findViewById(R.id.llBtn);
            // Collapsed, only rows 0 to 2 stay visible, which always includes the highlighted row
            // at 1.
            if (isZhanKai) {
                itemView.setVisibility(View.VISIBLE);
            } else {
                if (i < 3) {
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                }
            }
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            // Opens ShareActivity with the searched text and this row's word.
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WordsLunPanActivity.this, ShareActivity.class);
                    intent.putExtra("yunyan1Content", searchResult.content);
                    intent.putExtra("yunyan2", word);
                    startActivity(intent);
                }
            });
            // Copies the row's text and confirms with a toast styled by the current skin.
            btnCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtil.copy(WordsLunPanActivity.this, word.content);
                    TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.fuzhichenggong), pifu);
                }
            });
            // Row 1 and the other rows use different unfavourited icons, shoucang_c and
            // shoucang_n; both use shoucang_t once favourited. Without login, the tap opens
            // LoginActivity and changes nothing.
            btnFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppManager.getInstance().isLogin()) {
                        if (finalIndex == 1) {
                            if (word.is_con == 0) {
                                // The flag and icon flip before the request is sent.
                                // onResponseFailed flips them back if the request fails.
                                word.is_con = 1;
                                btnFav.setImageResource(R.mipmap.shoucang_t);
                                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.shoucangchenggong), pifu);
                            } else {
                                word.is_con = 0;
                                btnFav.setImageResource(R.mipmap.shoucang_c);
                                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.quxiaoshoucangchenggong), pifu);
                            }
                        } else {
                            if (word.is_con == 0) {
                                word.is_con = 1;
                                btnFav.setImageResource(R.mipmap.shoucang_t);
                                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.shoucangchenggong), pifu);
                            } else {
                                word.is_con = 0;
                                btnFav.setImageResource(R.mipmap.shoucang_n);
                                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.quxiaoshoucangchenggong), pifu);
                            }
                        }
                        // The loading indicator ends in onResponseSuccess, which calls hideLoading
                        // for any URL.
                        showLoading();
                        fav(word);
                    } else {
                        startActivity(new Intent(WordsLunPanActivity.this, LoginActivity.class));
                    }

                }
            });
            // Tapping a row resets playback, slides the row toward index 1 and, once the 500 ms
            // slide ends, swaps it in. Tapping row 1 itself builds no animators and only redraws.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curPosition = 1;
                    asyncPlayer.stop();
                    isPlaying = false;
                    btnPlayBottom.setImageResource(R.mipmap.bofang_big);
                    tvWordsBottom.setText(word.content);

                    changePositionAnimation(finalIndex).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshView(finalIndex);
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    }, 500);
                }
            });

            tvContent.setTypeface(Typeface.createFromAsset(getAssets(), "timesnewroman.ttf"));
            // Row 1 is the highlight: its content fills the bottom bar's text, and its play icon
            // follows isPlaying.
            if (i == 1) {
                tvWordsBottom.setText(word.content);
                if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
                    itemView.setBackgroundResource(R.mipmap.yuyan_c);
                    llBtn.setBackgroundResource(R.mipmap.btn_bg_c);
                    tvItemYuyan.setBackgroundResource(R.drawable.bg_yuyan2);
                    tvContent.setTextColor(getResources().getColor(R.color.white));
                } else {
                    itemView.setBackgroundResource(R.mipmap.yuyan_c1);
                    llBtn.setBackgroundResource(R.mipmap.btn_bg_c1);
                    tvItemYuyan.setBackgroundResource(R.drawable.bg_yuyan22);
                    tvContent.setTextColor(getResources().getColor(R.color.color_F0A33D));
                }
                tvItemYuyan.setTextColor(getResources().getColor(R.color.color_F0A33D));
                btnCopy.setImageResource(R.mipmap.fuzhi_c);
                btnShare.setImageResource(R.mipmap.fenxiang_c);
                btnFav.setImageResource(R.mipmap.shoucang_c);
                if (isPlaying) {
                    btnPlay.setImageResource(R.mipmap.bofang);
                } else {
                    btnPlay.setImageResource(R.mipmap.bofang_c);
                }
                if (word.is_con == 0) {
                    btnFav.setImageResource(R.mipmap.shoucang_c);
                } else {
                    btnFav.setImageResource(R.mipmap.shoucang_t);
                }
            } else {
                if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
                    itemView.setBackgroundResource(R.mipmap.yuyan_n);
                    llBtn.setBackgroundResource(R.mipmap.btn_bg_n);
                    tvItemYuyan.setBackgroundResource(R.drawable.bg_yuyan1);
                    tvContent.setTextColor(getResources().getColor(R.color.color_6F6F6F));
                } else {
                    itemView.setBackgroundResource(R.mipmap.yuyan_n1);
                    llBtn.setBackgroundResource(R.mipmap.btn_bg_n2);
                    tvItemYuyan.setBackgroundResource(R.drawable.bg_yuyan11);
                    tvContent.setTextColor(getResources().getColor(R.color.color_6F6F6F));
                }
                tvItemYuyan.setTextColor(getResources().getColor(R.color.color_6F6F6F));
                btnPlay.setImageResource(R.mipmap.bofang_n);
                btnCopy.setImageResource(R.mipmap.fuzhi_n);
                btnShare.setImageResource(R.mipmap.fenxiang_n);
                btnFav.setImageResource(R.mipmap.shoucang_n);
                if (word.is_con == 0) {
                    btnFav.setImageResource(R.mipmap.shoucang_n);
                } else {
                    btnFav.setImageResource(R.mipmap.shoucang_t);
                }
            }
            tvContent.setText(word.content);
            tvItemYuyan.setText(word.type);
            // Row play buttons share the activity's onClick, and the tag carries the row index
            // that onClick reads into curPosition.
            btnPlay.setOnClickListener(this);
            btnPlay.setTag(i);

            lvWords.addView(itemView);

        }
    }

    /**
     * Builds, without starting, a 500 ms animation that slides the row at position and row 1 past
     * each other by 150 dp per row between them. Position 3 moves row 3 up 300 dp and row 1 down
     * 300 dp, and position 1 gives an empty set. Only translationY changes, and refreshView's
     * rebuild replaces the moved views.
     */
    private AnimatorSet changePositionAnimation(int position) {
        ArrayList<Animator> animators = new ArrayList<>();
        // Position 0 is the only row above the highlight: row 0 moves down one step and row 1
        // moves up one step.
        if (position == 0) {
            animators.add(ObjectAnimator.ofFloat(lvWords.getChildAt(0), "translationY", AndroidUtil.dip2px(this, 150)));
            animators.add(ObjectAnimator.ofFloat(lvWords.getChildAt(1), "translationY", AndroidUtil.dip2px(this, -150)));
        }

        if (position > 1) {
            animators.add(ObjectAnimator.ofFloat(lvWords.getChildAt(position), "translationY", AndroidUtil.dip2px(this, -150) * (position - 1)));
            animators.add(ObjectAnimator.ofFloat(lvWords.getChildAt(1), "translationY", AndroidUtil.dip2px(this, 150) * (position - 1)));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(animators);
        return animatorSet;
    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {
        // The server did not take the favourite, so the flag flipped by the row's button goes
        // back, and the rows are redrawn with it.
        if (event.requestTag.equals(Constants.URL_FAV_LIST) && favWord != null) {
            favWord.is_con = favWord.is_con == 0 ? 1 : 0;
            refreshView(1);
        }
    }


    /**
     * Empty replies get no handling here, so the list and the labels stay as they are.
     */
    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {
    }
}
