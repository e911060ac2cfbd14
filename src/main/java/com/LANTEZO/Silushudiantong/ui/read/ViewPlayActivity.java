/*
 * Shows one course level as a list of words, plays each word's audio, and lets the user favourite,
 * copy or share the selected word. initView reads the chosen levels from the intent, maps the
 * incoming position to a level, and wires up the seek bar, the list and the AsyncPlayer. initData
 * then fills typeList with the user's listening languages and requests the word list, and the
 * response fills the adapter. Two indexes are shared state: currentLevelIndex picks the level in
 * classListBean.data, and currentPlayIndex picks the word in the loaded list, which each newly
 * loaded list resets to 0. Player callbacks and onPause post messages 10001 and 10002 to
 * mMainHandler, and handleMessage then swaps the play icon and the adapter's playing flag.
 */
package com.LANTEZO.Silushudiantong.ui.read;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.factory.FavFactory;
import com.LANTEZO.Silushudiantong.factory.GetWordsFactory;
import com.LANTEZO.Silushudiantong.factory.UpdateUserInfoFactory;
import com.LANTEZO.Silushudiantong.model.ClassLevel4ListBean;
import com.LANTEZO.Silushudiantong.model.ClassListBean;
import com.LANTEZO.Silushudiantong.model.LanguageBean;
import com.LANTEZO.Silushudiantong.model.ReadWordInfoBean;
import com.LANTEZO.Silushudiantong.model.WordListBean;
import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;
import com.LANTEZO.Silushudiantong.ui.me.ShareActivity;
import com.LANTEZO.Silushudiantong.ui.read.adapter.WordListAdapter;
import com.LANTEZO.Silushudiantong.utils.AsyncPlayer;
import com.LANTEZO.Silushudiantong.view.TypeChangeDialog;
import com.LANTEZO.Silushudiantong.view.Yindao3Dialog;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.util.ArrayList;

import org.json.JSONObject;

public class ViewPlayActivity extends BaseActivity {

    private ClassListBean.Language1 language1;
    private ClassListBean.Language2 language2;
    private ClassListBean.Language3 language3;
    private ClassLevel4ListBean classListBean;
    private ClassLevel4ListBean.Language4 language4;
    private WordListAdapter wordListAdapter;
    private TextView tvClassList, tvClass, tvLevel4, tvProgress;
    private ImageButton btnPlay, btnFav;
    private SeekBar seekbar;
    /**
     * Holds the raw "position" extra until initView subtracts 3. After that it indexes
     * classListBean.data, and the values -1 to -4 stand for language3, language2, language1 and
     * the readWordInfoBean extra.
     */
    private int currentLevelIndex = 0;
    /**
     * Index of the selected word in wordListAdapter. It is checked against getCount() before most
     * uses because the list can be empty or not yet loaded.
     */
    private int currentPlayIndex = 0;
    /**
     * Set only by a Play tap that actually starts audio. It is cleared by a second tap, by
     * completion, by a row tap, by a level change with a live player, or by onPause.
     */
    private boolean isPlaying = false;
    /**
     * Stays null until the first word-list response, so share and copy check it before reading a
     * word.
     */
    private WordListBean wordListBean;
    private TypeChangeDialog typeChangeDialog;
    /**
     * Selected listening languages, refilled by getLocalCache. Its comma-joined form is the type
     * filter sent with word-list requests.
     */
    private ArrayList<String> typeList = new ArrayList<>();


    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_view_play, null);

    }

    /**
     * Created at the end of initView. Row taps, Play and onPause call stop() on it directly.
     */
    private AsyncPlayer asyncPlayer;

    @Override
    protected void initView() {
        // The guide dialog opens on every visit while the stored "yindao3" flag is still false.
        if (!TXShareFileUtil.getInstance().getBoolean("yindao3", false)) {
            new Yindao3Dialog(this).show();
        }

        language1 = (ClassListBean.Language1) getIntent().getSerializableExtra("language1");
        language2 = (ClassListBean.Language2) getIntent().getSerializableExtra("language2");
        language3 = (ClassListBean.Language3) getIntent().getSerializableExtra("language3");
        classListBean = (ClassLevel4ListBean) getIntent().getSerializableExtra("classListBean");

        // Positions 0 to 2 select the depth among language1 to language3, position 3 and up select
        // an entry in classListBean, and -1 means a single word.
        currentLevelIndex = getIntent().getIntExtra("position", 0);

        RelativeLayout.LayoutParams boxLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The top margin equals the status bar height, so the content starts below the status bar.
        boxLayoutParams.setMargins(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.llContainer).setLayoutParams(boxLayoutParams);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnCopy).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnChangeYuyan).setOnClickListener(this);
        btnPlay = findViewById(R.id.btnPlay);
        btnFav = findViewById(R.id.btnFav);
        btnFav.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        seekbar = findViewById(R.id.seekbar);
        tvProgress = findViewById(R.id.tvProgress);
        tvClass = findViewById(R.id.tvClass);
        tvLevel4 = findViewById(R.id.tvLevel4);
        tvClassList = findViewById(R.id.tvClassList);

        // A non-empty "title" extra wins. Otherwise the breadcrumb comes from the raw position:
        // position 1 gives "language1>language2", and position 2 or higher shows all three levels.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            tvClass.setText(getIntent().getStringExtra("title"));
        } else {
            if (currentLevelIndex == 0) {
                tvClass.setText(language1.content);
            } else if (currentLevelIndex == 1) {
                tvClass.setText(language1.content + ">" + language2.content);
            } else {
                tvClass.setText(language1.content + ">" + language2.content + ">" + language3.content);
            }
        }
        ListView lvYuyan = findViewById(R.id.lvYuyan);
        wordListAdapter = new WordListAdapter(this);
        lvYuyan.setAdapter(wordListAdapter);
        // currentPlayIndex is still 0 here, so the first row starts marked.
        wordListAdapter.setCurPosition(currentPlayIndex);
        // The "pifu" preference, which defaults to "lan", picks one of two sets of backgrounds and
        // a title colour.
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            findViewById(R.id.imgBgYuyan).setBackgroundResource(R.mipmap.bg_yuyan_bofang);
            findViewById(R.id.llYuelan).setBackgroundResource(R.mipmap.bg_yuyan_skin);
            findViewById(R.id.tvClass).setBackgroundResource(R.mipmap.bg_class_title2);
            tvClass.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            findViewById(R.id.imgBgYuyan).setBackgroundResource(R.mipmap.bg_yuyan_bofang2);
            findViewById(R.id.llYuelan).setBackgroundResource(R.mipmap.bg_yuyan_skin2);
            findViewById(R.id.tvClass).setBackgroundResource(R.mipmap.bg_class_title22);
            tvClass.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
        }

        // Picking languages in the dialog shows each one as " [x] " in the label. It also saves
        // the comma-joined choice to the profile and reloads the current level's words with that
        // filter.
        typeChangeDialog = new TypeChangeDialog(this, new TypeChangeDialog.OnTypeSelect() {
            @Override
            public void select(ArrayList<String> type) {
                String str = "";
                for (int i = 0; i < type.size(); i++) {
                    str += " [" + type.get(i) + "] ";
                }
                tvClassList.setText(str);
                updateYuelan(getTypeStr(type));
                getData(language4.number, getTypeStr(type));
            }
        });
        // The seek bar and counter step through classListBean only, so they are shown just for
        // position 3 and above.
        if (currentLevelIndex < 3) {
            seekbar.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
        } else {
            seekbar.setVisibility(View.VISIBLE);
            tvProgress.setVisibility(View.VISIBLE);
        }
        // Positions 0..2 are the upper levels; negative indexes map back to them below
        currentLevelIndex = currentLevelIndex - 3;
        // Position 3 maps to data index 0, and position 5 maps to index 2.
        if (currentLevelIndex >= 0 && currentLevelIndex < classListBean.data.size()) {
            language4 = classListBean.data.get(currentLevelIndex);
        }
        // Each upper level is copied into a Language4, so later code can send language4.number as
        // the level no matter where it came from.
        if (currentLevelIndex == -1) {
            language4 = new ClassLevel4ListBean.Language4();
            language4.number = language3.number;
            language4.content = language3.content;
            language4.lid = language3.lid;
            language4.type = language3.type;
            language4.is_con = language3.is_con;
        }
        if (currentLevelIndex == -2) {
            language4 = new ClassLevel4ListBean.Language4();
            language4.number = language2.number;
            language4.content = language2.content;
            language4.lid = language2.lid;
            language4.type = language2.type;
            language4.is_con = language2.is_con;
        }
        if (currentLevelIndex == -3) {
            language4 = new ClassLevel4ListBean.Language4();
            language4.number = language1.number;
            language4.content = language1.content;
            language4.lid = language1.lid;
            language4.type = language1.type;
            language4.is_con = language1.is_con;
        }

        // -4 comes from position -1: a single word passed as readWordInfoBean. Its number and word
        // become the level, with is_con forced to 1.
        if (currentLevelIndex == -4) {
            ReadWordInfoBean readWordInfoBean = (ReadWordInfoBean) getIntent().getSerializableExtra("readWordInfoBean");
            language4 = new ClassLevel4ListBean.Language4();
            language4.number = readWordInfoBean.data.number;
            language4.content = readWordInfoBean.data.word;
            language4.is_con = 1;
        }

        tvLevel4.setText(language4.content);
        // The max is size - 1, so progress equals the data index.
        seekbar.setMax(classListBean.data.size() - 1);
        // The counter shows index + 1 over the list size, padded with a leading space while index
        // + 1 is at most 10. For example, index 4 of 12 gives " 5-12" and index 10 gives "11-12".
        if (currentLevelIndex >= 0 && currentLevelIndex < 10) {
            tvProgress.setText(" " + (currentLevelIndex + 1) + "-" + classListBean.data.size());
        } else {
            tvProgress.setText((currentLevelIndex + 1) + "-" + classListBean.data.size());
        }

        // Progress is set before the listener is attached, so this initial value does not run
        // onProgressChanged.
        seekbar.setProgress(currentLevelIndex);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the index, counter text and counter position follow the
                // thumb. The level and its words change on release.
                currentLevelIndex = progress;

                if (currentLevelIndex < 10) {
                    tvProgress.setText(" " + (currentLevelIndex + 1) + "-" + classListBean.data.size());
                } else {
                    tvProgress.setText((currentLevelIndex + 1) + "-" + classListBean.data.size());
                }
                setSeekProgressLocation();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the selection returns to the first word, language4 switches to the
                // level under the thumb, and its words are reloaded with the current typeList
                // filter.
                currentPlayIndex = 0;
                wordListAdapter.setCurPosition(currentPlayIndex);
                language4 = classListBean.data.get(currentLevelIndex);
                tvLevel4.setText(language4.content);
                getData(language4.number, getTypeStr(typeList));
                // Any audio is stopped and the icon is reset through 10002, since the old word no
                // longer belongs to the shown list.
                if (asyncPlayer != null && asyncPlayer.getPlayer() != null) {
                    asyncPlayer.stop();
                    mMainHandler.sendEmptyMessage(10002);
                    isPlaying = false;
                }
            }
        });
        // Thumb bounds are only known after layout, so the first placement of the counter is
        // deferred with post.
        seekbar.post(new Runnable() {
            @Override
            public void run() {
                setSeekProgressLocation();
            }
        });
        // Tapping a row selects it and stops any audio; nothing plays until Play is tapped. The
        // favourite icon follows the row's is_con, where 0 means not favourited.
        lvYuyan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                currentPlayIndex = position;
                asyncPlayer.stop();
                isPlaying = false;
                wordListAdapter.setCurPosition(currentPlayIndex);
                mMainHandler.sendEmptyMessage(10002);
                if (wordListAdapter.getItem(currentPlayIndex).is_con == 0) {
                    btnFav.setImageResource(R.mipmap.shoucang_c);
                } else {
                    btnFav.setImageResource(R.mipmap.shoucang_t);
                }
            }
        });

        // Both listeners only post 10001 or 10002 to mMainHandler and leave the view changes to
        // handleMessage.
        asyncPlayer = new AsyncPlayer(new AsyncPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                isPlaying = false;
                asyncPlayer.stop();
                mMainHandler.sendEmptyMessage(10002);
            }
        }, new AsyncPlayer.OnStartListener() {
            @Override
            public void onStart(int duration) {
                // The duration argument is ignored; only the start matters for the icon.
                mMainHandler.sendEmptyMessage(10001);
            }
        });
    }

    @Override
    protected void initData() {
        // getLocalCache must run before the request, because the type filter is built from
        // typeList.
        getLocalCache();
        showLoading();
        String str = "";
        for (int i = 0; i < typeList.size(); i++) {
            str += " [" + typeList.get(i) + "] ";
        }

        tvClassList.setText(str);
        getData(language4.number, getTypeStr(typeList));
    }

    @Override
    public void onResponseSuccess(String url, Object response) {
        hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        // Only the word-list reply is handled here. Favourite and profile replies just hide the
        // loading indicator, since onClick already toggled the favourite icon.
        if (url.equals(Constants.URL_GET_READ_WORD_LIST)) {
            wordListBean = new Gson().fromJson(jsonObject.toString(), WordListBean.class);
            // A fresh list restarts at the first word, and the favourite icon takes that word's
            // is_con.
            currentPlayIndex = 0;
            wordListAdapter.setData(wordListBean.data);
            if (wordListAdapter.getItem(currentPlayIndex).is_con == 0) {
                btnFav.setImageResource(R.mipmap.shoucang_c);
            } else {
                btnFav.setImageResource(R.mipmap.shoucang_t);
            }
        }
    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {
        // A favourite the server did not take is flipped back, with its icon.
        if (event.requestTag.equals(Constants.URL_FAV_LIST) && currentPlayIndex < wordListAdapter.getCount()) {
            WordListBean.Word word = wordListAdapter.getItem(currentPlayIndex);
            word.is_con = word.is_con == 0 ? 1 : 0;
            btnFav.setImageResource(word.is_con == 0 ? R.mipmap.shoucang_c : R.mipmap.shoucang_t);
        }
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops audio and resets the play icon, so it cannot keep playing in
        // the background.
        asyncPlayer.stop();
        isPlaying = false;
        mMainHandler.sendEmptyMessage(10002);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 10001: playback started, 10002: playback stopped
        if (msg.what == 10001) {
            wordListAdapter.setBofang(true);
            btnPlay.setImageResource(R.mipmap.bofang1);
        } else if (msg.what == 10002) {
            btnPlay.setImageResource(R.mipmap.bofang_c);
            wordListAdapter.setBofang(false);
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnChangeYuyan) {
            // Only logged-in users can change languages. typeList is reloaded first so the dialog
            // opens with the current selection.
            if (AppManager.getInstance().isLogin()) {
                getLocalCache();
                typeChangeDialog.show(typeList);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (v.getId() == R.id.btnShare) {
            // Shares the level title and the selected word. The checks mean the share screen never
            // opens without a loaded word.
            if (language4 != null && wordListBean != null && wordListBean.data != null && wordListBean.data.size() > 0) {
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("yunyan1Content", language4.content);
                intent.putExtra("yunyan2", wordListBean.data.get(currentPlayIndex));
                startActivity(intent);
            }
        } else if (v.getId() == R.id.btnCopy) {
            // Like sharing, copying needs at least one loaded word; otherwise the tap does nothing.
            if (wordListBean != null && wordListBean.data != null && wordListBean.data.size() > 0) {
                AndroidUtil.copy(this, wordListBean.data.get(currentPlayIndex).content);
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.fuzhichenggong), pifu);
            }
        } else if (v.getId() == R.id.btnFav) {
            if (AppManager.getInstance().isLogin()) {
                // Nothing to favourite until the words have loaded.
                if (currentPlayIndex >= wordListAdapter.getCount()) {
                    return;
                }
                if (wordListAdapter.getItem(currentPlayIndex).is_con == 0) {
                    wordListAdapter.getItem(currentPlayIndex).is_con = 1;
                    btnFav.setImageResource(R.mipmap.shoucang_t);
                    TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.shoucangchenggong), pifu);

                } else {
                    wordListAdapter.getItem(currentPlayIndex).is_con = 0;
                    btnFav.setImageResource(R.mipmap.shoucang_c);
                    TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.quxiaoshoucangchenggong), pifu);
                }
                showLoading();
                fav(wordListAdapter.getItem(currentPlayIndex));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (v == btnPlay) {
            if (AppManager.getInstance().isLogin()) {
                // Any current audio is always stopped first, so a second tap pauses instead of
                // overlapping, and a new play starts from a clean player.
                asyncPlayer.stop();
                if (isPlaying) {
                    isPlaying = false;
                    btnPlay.setImageResource(R.mipmap.bofang_c);
                    wordListAdapter.setBofang(false);

                } else {
                    if (currentPlayIndex < wordListAdapter.getCount()) {
                        // A word without a video_url cannot play, so the tap is ignored and
                        // isPlaying stays false.
                        if (TextUtils.isEmpty(wordListAdapter.getItem(currentPlayIndex).video_url)) {
                            return;
                        }
                        isPlaying = true;
                        btnPlay.setImageResource(R.mipmap.bofang1);
                        Uri uri = Uri.parse(wordListAdapter.getItem(currentPlayIndex).video_url);
                        // Plays the selected word's URL on the music stream, passing its number
                        // and type. The icon switches now, and 10001 follows from onStart.
                        asyncPlayer.play(this, uri, wordListAdapter.getItem(currentPlayIndex).number, wordListAdapter.getItem(currentPlayIndex).type, false, AudioManager.STREAM_MUSIC);
                    }
                }
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    /**
     * Builds the favourite request from the word's number, type and lid plus the selected item's
     * content, marked as coming from "read". It is posted with the URL_FAV_LIST tag, which
     * onResponseFailed matches to undo the toggle. The single caller passes the selected item, so
     * word and getItem(currentPlayIndex) are the same.
     */
    private void fav(final WordListBean.Word word) {
        FavFactory favFactory = new FavFactory();
        favFactory.setNumber(word.number);
        favFactory.setType(word.type);
        favFactory.setFrom("read");
        favFactory.setId(word.lid);
        favFactory.setWord(wordListAdapter.getItem(currentPlayIndex).content);
        String url = favFactory.getUrlWithQueryString(Constants.URL_FAV_LIST);
        AppManager.getInstance().makePostRequest(url, favFactory.create(), Constants.URL_FAV_LIST);
    }

    /**
     * Centres the counter over the thumb using marginStart = seekbar left + thumb left + thumb
     * width / 2 - label width / 2. For a seek bar at 40, a thumb at 100 that is 30 wide, and a
     * 60-wide label: 40 + 100 + 15 - 30 = 125. The label width is the layout-param width, not the
     * measured width.
     */
    private void setSeekProgressLocation() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvProgress.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        float width = seekbar.getThumb().getBounds().width();
        float left = seekbar.getThumb().getBounds().left;
        layoutParams.setMarginStart((int) (seekbar.getLeft() + left + width / 2 - layoutParams.width / 2));
        tvProgress.setLayoutParams(layoutParams);
    }

    /**
     * Joins the entries with commas and no trailing comma, so ["a", "b", "c"] becomes "a,b,c".
     */
    private String getTypeStr(ArrayList<String> typeList) {
        String type = "";
        for (int i = 0; i < typeList.size(); i++) {
            if (i < typeList.size() - 1) {
                type += typeList.get(i) + ",";
            } else {
                type += typeList.get(i);
            }
        }
        return type;
    }

    /**
     * Sends a GET with the level set to number and the type filter. It is tagged with
     * URL_GET_READ_WORD_LIST, which onResponseSuccess compares against.
     */
    private void getData(String number, String type) {
        GetWordsFactory getWordsFactory = new GetWordsFactory();
        getWordsFactory.setLevel(number);
        getWordsFactory.setType(type);
        String url = getWordsFactory.getUrlWithQueryString(Constants.URL_GET_READ_WORD_LIST);
        AppManager.getInstance().makeGetRequest(url, getWordsFactory.create(), Constants.URL_GET_READ_WORD_LIST);
    }

    /**
     * Clears and refills typeList. A logged-in user's profile language_listen is split on commas
     * and empty pieces are dropped, so "a,,b" gives a and b. A guest's choice comes from the JSON
     * in the "language_select" preference, and the null checks cover the case where nothing was
     * saved.
     */
    private void getLocalCache() {
        typeList.clear();
        if (AppManager.getInstance().isLogin()) {
            for (String s : AppManager.getInstance().getUserInfo().language_listen.split(",")) {
                if (!TextUtils.isEmpty(s)) {
                    typeList.add(s);
                }
            }
        } else {
            String language_select = TXShareFileUtil.getInstance().getString("language_select", "");
            LanguageBean.LanguageInfo languageInfo = new Gson().fromJson(language_select, LanguageBean.LanguageInfo.class);
            if (languageInfo != null && languageInfo.listen != null) {
                for (String s : languageInfo.listen.select) {
                    if (!TextUtils.isEmpty(s)) {
                        typeList.add(s);
                    }
                }
            }
        }
    }

    /**
     * Posts the comma-joined listening languages to the user-info endpoint. Apart from hiding the
     * loading indicator, nothing here reacts to the reply.
     */
    private void updateYuelan(String lister) {
        UpdateUserInfoFactory updateUserInfoFactory = new UpdateUserInfoFactory();
        updateUserInfoFactory.setLister(lister);
        String url = updateUserInfoFactory.getUrlWithQueryString(Constants.URL_SET_USER_INFO);
        AppManager.getInstance().makePostRequest(url, updateUserInfoFactory.create(), Constants.URL_SET_USER_INFO);
    }
}
