/*
 * Runs a listening screen: it picks a path through three nested class levels, loads that path's
 * units, loads one unit's words filtered by the user's language types, and plays word audio
 * through a bound MusicService. Replies reach onResponseSuccess by request tag and chain class
 * list, unit list, word list and a rebuilt card stack. Playback events arrive as local "PLAY"
 * broadcasts; each completion rotates the stack to the next word, and once all words are marked
 * played it moves to the next unit, subject or level. These paths share the word lists, indices
 * and isPlaying.
 */
package com.LANTEZO.Silushudiantong.ui.listen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.fragment.BaseFragment;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.Get4LevelFactory;
import com.LANTEZO.Silushudiantong.factory.GetWordsFactory;
import com.LANTEZO.Silushudiantong.factory.UpdateUserInfoFactory;
import com.LANTEZO.Silushudiantong.model.ClassLevel4ListBean;
import com.LANTEZO.Silushudiantong.model.ClassListBean;
import com.LANTEZO.Silushudiantong.model.LanguageBean;
import com.LANTEZO.Silushudiantong.model.WordListBean;
import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;
import com.LANTEZO.Silushudiantong.utils.MusicService;
import com.LANTEZO.Silushudiantong.view.ClassChangeDialog;
import com.LANTEZO.Silushudiantong.view.HalfProgressBar;
import com.LANTEZO.Silushudiantong.view.Level4ChangeDialog;
import com.LANTEZO.Silushudiantong.view.MyScrollView;
import com.LANTEZO.Silushudiantong.view.TypeChangeDialog;
import com.google.gson.Gson;
import com.tincent.android.event.TXNativeEvent;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXSysInfoUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as the click listener for its buttons through setOnClickListener(this), and takes
 * mHandler's 1001 progress ticks in handleMessage.
 */
public class ListenFragment extends BaseFragment {
    private ClassChangeDialog changeDialog;
    private TextView tvClass, tvIndex, tvClassList;
    private RelativeLayout lvWords, rlLevel4;
    private ImageButton btnPlay;
    private ImageView imgBg, imgBgYuyan;
    private MyScrollView scrollView;
    /**
     * Position of the shown unit within classLevel4ListBean.data; reset to 0 whenever a new unit
     * list arrives and shown 1-based in tvIndex, so index 0 of 5 units reads "1/5".
     */
    private int curLevelIndex = 0;
    /**
     * Index into tmpWords of the word to bring to the top. Navigation or completion briefly sets
     * it to a target, then it goes back to 0 once refreshWordList has rotated that word to the
     * front, so at rest 0 is the current word.
     */
    private int curWordIndex = 0;
    private TextView tvLevel4;
    /**
     * Language type codes refilled by getLocalCache; getTypeStr joins them into the type filter
     * sent with each word request.
     */
    private ArrayList<String> typeList = new ArrayList<>();
    private HalfProgressBar pregressbar;
    private Level4ChangeDialog level4ChangeDialog;
    private TypeChangeDialog typeChangeDialog;
    /**
     * The chosen class entries at each level; auto-advance reads their nested lists to find the
     * next subject or level.
     */
    private ClassListBean.Language1 language1;
    private ClassListBean.Language2 language2;
    private ClassListBean.Language3 language3;
    /**
     * Set in MyConn.onServiceConnected; every play and stop call goes through it.
     */
    private MusicService.MyBinder myBinder;
    private MyConn myConn;
    private PlayReceiver playReceiver;
    /**
     * True from a play press until stopPlay. PlayReceiver ignores broadcasts while it is false,
     * and a word list that arrives while it is true starts playing at once.
     */
    private boolean isPlaying = false;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Whole class tree from the last class-list reply.
     */
    private ClassListBean classListRoot;
    private WordListBean wordListBean;
    /**
     * Units of the current subject; curLevelIndex indexes its data.
     */
    private ClassLevel4ListBean classLevel4ListBean;
    /**
     * Words in display order, rotated by refreshWordList so index 0 is the top card.
     */
    private ArrayList<WordListBean.Word> tmpWords = new ArrayList<>();
    /**
     * Holds the same Word objects as tmpWords and tracks their isPlayed marks during auto-play. It
     * is only reordered when refreshWordList runs with isClickPlay false; since both lists share
     * objects, marks survive a reorder and within one list are reset only by a card tap.
     */
    private ArrayList<WordListBean.Word> tmpAutoPlayWords = new ArrayList<>();
    /**
     * Set after a word starts during auto-advance if every entry in tmpAutoPlayWords is marked
     * played; the next completion then leaves the unit instead of rotating.
     */
    private boolean isLevel4WordsPlayOver = false;
    /**
     * Taken from the entries' index fields when a class is picked, otherwise 0, which matches the
     * first entries the class-list reply selects; auto-advance increments them.
     */
    private int language1Index = 0;//选中集合语言的Index
    private int language2Index = 0;//选中集合级别的Index
    private int language3Index = 0;//选中集合状元的Index

    @Override
    public View createView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_listen, null);
    }

    /**
     * Dispatches each reply by its request key; the class, unit and word branches chain into one
     * another, each issuing the next request.
     */
    @Override
    public void onResponseSuccess(String url, Object result) {
        // Every reply hides the loading indicator first, even one that no branch below matches.
        hideLoading();
        // The result is cast to a JSONObject and re-parsed with Gson into the bean for whichever
        // request the key names.
        JSONObject res = (JSONObject) result;
        if (url.equals(Constants.URL_GET_CLASS_LIST)) {
            classListRoot = new Gson().fromJson(res.toString(), ClassListBean.class);
            if (classListRoot.code == BaseBean.OK_CODE) {
                // The label, the dialog's list and the selection are only set when all three levels
                // have at least one entry, since each of them reads index 0 of every level.
                if (classListRoot.data.size() > 0 && classListRoot.data.get(0).language_two.size() > 0 && classListRoot.data.get(0).language_two.get(0).language_three.size() > 0) {
                    tvClass.setText(classListRoot.data.get(0).content + " > " + classListRoot.data.get(0).language_two.get(0).content + " > " + classListRoot.data.get(0).language_two.get(0).language_three.get(0).content);
                    // The dialog gets the whole tree so it can offer every path, while the
                    // fragment starts on the first entry of each level.
                    changeDialog.setClassListBean(classListRoot);
                    language1 = classListRoot.data.get(0);
                    language2 = classListRoot.data.get(0).language_two.get(0);
                    language3 = classListRoot.data.get(0).language_two.get(0).language_three.get(0);
                    // Loading the first subject's units leads into the unit-list branch below.
                    getLevel4Lists(language3.number);
                }
            }
        } else if (url.equals(Constants.URL_GET_LEVEL_LIST + "_LISTEN")) {
            classLevel4ListBean = new Gson().fromJson(res.toString(), ClassLevel4ListBean.class);
            if (classLevel4ListBean.code == BaseBean.OK_CODE) {
                if (classLevel4ListBean.data.size() > 0) {
                    // A new unit list always restarts at its first unit.
                    curLevelIndex = 0;
                    tvLevel4.setText(classLevel4ListBean.data.get(0).content);
                    // Longer unit names get a smaller font: over 30 characters size 10, over 25
                    // size 12, over 20 size 14, else 22, so a 28-character name gets 12.
                    if (tvLevel4.getText().length() > 30) {
                        tvLevel4.setTextSize(10);
                    } else if (tvLevel4.getText().length() > 25) {
                        tvLevel4.setTextSize(12);
                    } else if (tvLevel4.getText().length() > 20) {
                        tvLevel4.setTextSize(14);
                    } else {
                        tvLevel4.setTextSize(22);
                    }
                    tvIndex.setText((curLevelIndex + 1) + "/" + classLevel4ListBean.data.size());
                    // Requests the first unit's words with the current type filter, e.g. types
                    // [en, fr] are sent as "en,fr".
                    getData(classLevel4ListBean.data.get(0).number, getTypeStr(typeList));
                }
            }
        } else if (url.equals(Constants.URL_GET_READ_WORD_LIST + "_LISTEN")) {
            wordListBean = new Gson().fromJson(res.toString(), WordListBean.class);
            // A new list resets both word lists to server order and the top card to its first
            // word.
            curWordIndex = 0;
            tmpWords.clear();
            tmpAutoPlayWords.clear();
            tmpWords.addAll(wordListBean.data);
            tmpAutoPlayWords.addAll(wordListBean.data);
            // isClickPlay true keeps tmpAutoPlayWords in the server order just copied; with index
            // 0 the rotation leaves tmpWords as it is.
            refreshWordList(curWordIndex, true);
            // When a list arrives while playing (auto-advance to a new unit or subject), playback
            // continues with its first word and marks it played; a list without words stops it.
            if (isPlaying && tmpWords.isEmpty()) {
                stopPlay();
            } else if (isPlaying) {//自动播放第一个单词
                Uri uri = Uri.parse(wordListBean.data.get(curWordIndex).video_url);
                myBinder.play(getActivity(), uri, tmpWords.get(curWordIndex).number, tmpWords.get(curWordIndex).type, AudioManager.STREAM_MUSIC);
                // The search matches by video_url, not by object, and only the first matching
                // entry is marked played.
                for (WordListBean.Word w : tmpAutoPlayWords) {
                    if (tmpWords.get(curWordIndex).video_url.equals(w.video_url)) {
                        w.isPlayed = true;
                        break;
                    }
                }
            }
        } else if (url.equals(Constants.URL_GET_LANGUAGE)) {
            // A language-settings reply only refreshes the local type list and its label; words
            // are not reloaded.
            LanguageBean bean = new Gson().fromJson(res.toString(), LanguageBean.class);
            if (bean.code == BaseBean.OK_CODE) {
                getLocalCache();
                String content = "";
                for (int i = 0; i < typeList.size(); i++) {
                    // Each type becomes a bracketed tag with a space on both sides, so [en, fr]
                    // gives " [en]  [fr] ".
                    content += " [" + typeList.get(i) + "] ";
                }
                tvClassList.setText(content);
            }
        }
    }

    @Override
    public void initView(View view) {
        // Binds MusicService for the fragment's lifetime; myBinder stays null until MyConn is
        // called back.
        Intent intent = new Intent(getActivity(), MusicService.class);
        myConn = new MyConn();
        getActivity().bindService(intent, myConn, Context.BIND_AUTO_CREATE);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        // Playback events arrive under the action "PLAY" with their kind in the EXTRA_TEXT extra.
        IntentFilter intentFilter = new IntentFilter("PLAY");
        playReceiver = new PlayReceiver();
        localBroadcastManager.registerReceiver(playReceiver, intentFilter);
        tvLevel4 = view.findViewById(R.id.tvLevel4);
        tvClass = view.findViewById(R.id.tvClass);
        tvIndex = view.findViewById(R.id.tvIndex);
        lvWords = view.findViewById(R.id.lvWords);
        btnPlay = view.findViewById(R.id.btnPlay);
        imgBg = view.findViewById(R.id.imgBg);
        imgBgYuyan = view.findViewById(R.id.imgBgYuyan);
        tvClassList = view.findViewById(R.id.tvClassList);
        scrollView = view.findViewById(R.id.scrollView);
        pregressbar = view.findViewById(R.id.pregressbar);
        rlLevel4 = view.findViewById(R.id.rlLevel4);
        // Fills typeList before the label is built, so the label shows the stored types before any
        // reply arrives.
        getLocalCache();
        String content = "";
        for (int i = 0; i < typeList.size(); i++) {
            content += " [" + typeList.get(i) + "] ";
        }
        tvClassList.setText(content);
        tvClass.setOnClickListener(this);
        tvIndex.setOnClickListener(this);
        view.findViewById(R.id.imgBtnPre).setOnClickListener(this);
        view.findViewById(R.id.imgBtnNext).setOnClickListener(this);
        view.findViewById(R.id.btnChangeYuyan).setOnClickListener(this);
        view.findViewById(R.id.btnPre).setOnClickListener(this);
        view.findViewById(R.id.btnPlay).setOnClickListener(this);
        view.findViewById(R.id.btnNext).setOnClickListener(this);
        // Picking a class stores the three entries and their index fields, then reloads units; the
        // unit-list reply resets curLevelIndex and requests the first unit's words.
        changeDialog = new ClassChangeDialog(getActivity(), new ClassChangeDialog.OnClassSelect() {
            @Override
            public void select(ClassListBean.Language1 l1, ClassListBean.Language2 l2, ClassListBean.Language3 l3) {
                tvClass.setText(l1.content + " > " + l2.content + " > " + l3.content);
                language1 = l1;
                language2 = l2;
                language3 = l3;
                language1Index = language1.index;
                language2Index = language2.index;
                language3Index = language3.index;
                showLoadingAndStay();
                getLevel4Lists(l3.number);
            }
        });
        // Picking a unit jumps straight to it: the given index becomes curLevelIndex and that
        // unit's words are requested with the current typeList.
        level4ChangeDialog = new Level4ChangeDialog(getActivity(), new Level4ChangeDialog.OnClassSelect() {
            @Override
            public void select(ClassLevel4ListBean.Language4 language4, int index) {
                curLevelIndex = index;
                tvLevel4.setText(language4.content);
                if (tvLevel4.getText().length() > 30) {
                    tvLevel4.setTextSize(10);
                } else if (tvLevel4.getText().length() > 25) {
                    tvLevel4.setTextSize(12);
                } else if (tvLevel4.getText().length() > 20) {
                    tvLevel4.setTextSize(14);
                } else {
                    tvLevel4.setTextSize(22);
                }
                tvIndex.setText((index + 1) + "/" + classLevel4ListBean.data.size());
                showLoadingAndStay();
                getData(language4.number, getTypeStr(typeList));
            }
        });
        // The chosen types are saved to the account through updateTingdu and shown at once, then
        // the current unit's words are reloaded with the new filter.
        typeChangeDialog = new TypeChangeDialog(getActivity(), new TypeChangeDialog.OnTypeSelect() {
            @Override
            public void select(ArrayList<String> selectedTypes) {
                String content = "";
                for (int i = 0; i < selectedTypes.size(); i++) {
                    content += " [" + selectedTypes.get(i) + "] ";
                }
                updateTingdu(selectedTypes);
                tvClassList.setText(content);
                // With no unit list there is nothing to reload, so only the label and the saved
                // setting change.
                if (classLevel4ListBean == null) {
                    return;
                }
                showLoadingAndStay();
                // The request uses selectedTypes directly; typeList itself is not changed here.
                getData(classLevel4ListBean.data.get(curLevelIndex).number, getTypeStr(selectedTypes));
            }
        });
        // The progress bar gets a height equal to the screen width minus dip2px(20), pinned to the
        // bottom with 20 side margins and 10 below, all converted through dip2px.
        DisplayMetrics outMetrics = TXSysInfoUtils.getDisplayMetrics(getActivity());
        int height = outMetrics.widthPixels - AndroidUtil.dip2px(getActivity(), 20);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(AndroidUtil.dip2px(getActivity(), 20), 0, AndroidUtil.dip2px(getActivity(), 20), AndroidUtil.dip2px(getActivity(), 10));
        pregressbar.setLayoutParams(params);
        pregressbar.setProgress(0);
        // The "pifu" preference picks the skin, "lan" being the default; this branch matches lan()
        // and the other matches jin().
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            imgBgYuyan.setBackgroundResource(R.mipmap.bg_yuyan_bofang);
            tvClass.setBackgroundResource(R.drawable.bg_class_title2);
            rlLevel4.setBackgroundResource(R.drawable.bg_level4);
            tvClass.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight));
            tvLevel4.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_F1A33C));
            tvIndex.setBackgroundResource(R.mipmap.tuanyuan_skin_1);
            tvIndex.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_level_index, 0, 0, 0);
        } else {
            imgBgYuyan.setBackgroundResource(R.mipmap.bg_yuyan_bofang2);
            rlLevel4.setBackgroundResource(R.drawable.bg_level4_1);
            tvClass.setBackgroundResource(R.drawable.bg_class_title3);
            tvClass.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_7C8187));
            tvLevel4.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_7C8187));
            tvIndex.setBackgroundResource(R.mipmap.tuanyuan_skin_2);
            tvIndex.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_level_index1, 0, 0, 0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Re-reads the type list on every show or hide, so the label follows whatever the stored
        // settings now hold.
        super.onHiddenChanged(hidden);
        getLocalCache();
        String content = "";
        for (int i = 0; i < typeList.size(); i++) {
            content += " [" + typeList.get(i) + "] ";
        }
        tvClassList.setText(content);
    }

    @Override
    public void onResume() {
        // Same refresh as onHiddenChanged, run when returning from another activity such as the
        // login screen started here.
        super.onResume();
        getLocalCache();
        String content = "";
        for (int i = 0; i < typeList.size(); i++) {
            content += " [" + typeList.get(i) + "] ";
        }
        tvClassList.setText(content);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {

    }

    @Override
    public void onRecvNativeMessage(TXNativeEvent event) {
        // A native "STOP" event halts playback from outside this fragment.
        super.onRecvNativeMessage(event);
        if (event.eventType.equals("STOP")) {
            stopPlay();
        }
    }

    @Override
    public void lan() {
        // Applies the default skin, the same calls initView makes when "pifu" is "lan".
        super.lan();
        imgBgYuyan.setBackgroundResource(R.mipmap.bg_yuyan_bofang);
        tvClass.setBackgroundResource(R.drawable.bg_class_title2);
        rlLevel4.setBackgroundResource(R.drawable.bg_level4);
        tvClass.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryLight));
        tvLevel4.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_F1A33C));
        tvIndex.setBackgroundResource(R.mipmap.tuanyuan_skin_1);
        tvIndex.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_level_index, 0, 0, 0);
    }

    @Override
    public void jin() {
        // Applies the alternate skin, the same calls initView makes for any other "pifu" value.
        super.jin();
        imgBgYuyan.setBackgroundResource(R.mipmap.bg_yuyan_bofang2);
        tvClass.setBackgroundResource(R.drawable.bg_class_title3);
        rlLevel4.setBackgroundResource(R.drawable.bg_level4_1);
        tvClass.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_7C8187));
        tvLevel4.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_7C8187));
        tvIndex.setBackgroundResource(R.mipmap.tuanyuan_skin_2);
        tvIndex.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_level_index1, 0, 0, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 1001: 播放进度刷新消息
        mHandler.removeMessages(1001);
        // Playback itself is not stopped here; only the polling and the bar are reset, and the
        // next onStart broadcast restarts polling.
        pregressbar.setProgress(0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Polls the player every 10 ms while progress is below maxProgress minus 50, then zeroes
        // the bar. onStart sets maxProgress to the duration minus 200, so a duration of 3000 gives
        // a max of 2800 and polling ends once progress reaches 2750.
        if (msg.what == 1001) {
            if (pregressbar.getProgress() < pregressbar.getMaxProgress() - 50) {
                // Any exception while reading the position is printed and polling goes on.
                try {
                    pregressbar.setProgress(myBinder.getAsyncPlayer().getCurrentPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessageDelayed(1001, 10);
            } else {
                pregressbar.setProgress(0);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The class picker needs a loaded class list, which a non-null language1 signals, and
        // opens on the stored indices; playback stops before a new choice.
        if (v.getId() == R.id.tvClass) {
            if (changeDialog != null && language1 != null) {
                changeDialog.showC(language1Index, language2Index, language3Index);
                stopPlay();
            }
        } else if (v.getId() == R.id.tvIndex) {
            // The unit picker needs a unit list and opens on the current unit.
            if (level4ChangeDialog != null && classLevel4ListBean != null) {
                level4ChangeDialog.show(classLevel4ListBean, curLevelIndex);
                stopPlay();
            }
        } else if (v.getId() == R.id.btnChangeYuyan) {
            // Changing types requires login; typeList is refreshed first so the dialog opens on
            // the stored choice.
            if (AppManager.getInstance().isLogin()) {
                getLocalCache();
                typeChangeDialog.show(typeList);
                stopPlay();
            } else {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        } else if (v.getId() == R.id.imgBtnPre) {//上一四级
            // curLevelIndex only becomes nonzero once a unit list has loaded, so this check also
            // keeps the list reads below from running before one exists.
            if (curLevelIndex == 0) {
                return;
            }
            curLevelIndex--;
            tvLevel4.setText(classLevel4ListBean.data.get(curLevelIndex).content);
            if (tvLevel4.getText().length() > 30) {
                tvLevel4.setTextSize(10);
            } else if (tvLevel4.getText().length() > 25) {
                tvLevel4.setTextSize(12);
            } else if (tvLevel4.getText().length() > 20) {
                tvLevel4.setTextSize(14);
            } else {
                tvLevel4.setTextSize(22);
            }
            tvIndex.setText((curLevelIndex + 1) + "/" + classLevel4ListBean.data.size());
            getData(classLevel4ListBean.data.get(curLevelIndex).number, getTypeStr(typeList));
            stopPlay();
        } else if (v.getId() == R.id.imgBtnNext) {
            // next() does the increment and the request; this guard keeps the index inside the
            // list.
            if (classLevel4ListBean == null || curLevelIndex == classLevel4ListBean.data.size() - 1) {
                return;
            }
            next();
            stopPlay();
        } else if (v.getId() == R.id.btnPre) {//上一个单词
            // Previous wraps: at index 0 the target becomes the last word, so with 4 words it is
            // index 3, and the rotation puts it on top as [D, A, B, C].
            if (curWordIndex == 0) {
                curWordIndex = tmpWords.size();
            }
            stopPlay();
            // The animation lifts the target card while the others slide down; after its 300 ms
            // the stack is rebuilt around the target and curWordIndex returns to 0.
            changePositionAnimation(--curWordIndex).start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // isClickPlay false also reorders tmpAutoPlayWords to match the new order.
                    refreshWordList(curWordIndex, false);
                    curWordIndex = 0;
                    // Scrolls back up so the new top card is in view.
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 300);
        } else if (v.getId() == R.id.btnPlay) {//播放
            // Playing requires login; otherwise the login screen opens.
            if (AppManager.getInstance().isLogin()) {
                // Play does nothing until a word list with words has loaded; a second press stops
                // playback.
                if (wordListBean == null || tmpWords.isEmpty()) {
                    return;
                }
                if (isPlaying) {
                    stopPlay();
                    return;
                }
                // A word with no audio URL leaves playback off.
                if (TextUtils.isEmpty(tmpWords.get(curWordIndex).video_url)) {
                    return;
                }
                // The flag is set before play so that PlayReceiver acts on the onStart broadcast
                // that follows.
                isPlaying = true;
                btnPlay.setImageResource(R.mipmap.zanting_big);
                Uri uri = Uri.parse(tmpWords.get(curWordIndex).video_url);
                myBinder.play(getActivity(), uri, tmpWords.get(curWordIndex).number, tmpWords.get(curWordIndex).type, AudioManager.STREAM_MUSIC);
                // Marks the started word played so auto-play counts it.
                for (WordListBean.Word w : tmpAutoPlayWords) {
                    if (tmpWords.get(curWordIndex).video_url.equals(w.video_url)) {
                        w.isPlayed = true;
                        break;
                    }
                }
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        } else if (v.getId() == R.id.btnNext) {//下一个单词
            // At rest curWordIndex is 0, so the target is index 1, the card below the top, and
            // rotating [A, B, C, D] gives [B, C, D, A].
            if (curWordIndex == tmpWords.size() - 1) {
                curWordIndex = 0;
            }
            stopPlay();
            changePositionAnimation(++curWordIndex).start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshWordList(curWordIndex, false);
                    curWordIndex = 0;
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 300);
        }
    }

    /**
     * Precondition: curLevelIndex must not be the last unit, as there is no bounds check here;
     * callers test for that first. Its font sizes are 10, 14, 16 and 22 for names over 30, over
     * 25, over 20 and shorter.
     */
    private void next() {
        curLevelIndex++;
        tvLevel4.setText(classLevel4ListBean.data.get(curLevelIndex).content);
        if (tvLevel4.getText().length() > 30) {
            tvLevel4.setTextSize(10);
        } else if (tvLevel4.getText().length() > 25) {
            tvLevel4.setTextSize(14);
        } else if (tvLevel4.getText().length() > 20) {
            tvLevel4.setTextSize(16);
        } else {
            tvLevel4.setTextSize(22);
        }
        tvIndex.setText((curLevelIndex + 1) + "/" + classLevel4ListBean.data.size());
        // The word-list reply resets curWordIndex and, if playing, starts the unit's first word.
        getData(classLevel4ListBean.data.get(curLevelIndex).number, getTypeStr(typeList));
    }

    /**
     * Rotates tmpWords so the word at index comes first while keeping order: words before index
     * move to the end, so [A, B, C, D] with index 2 becomes [C, D, A, B]. Then it rebuilds every
     * card view from the new order and resizes the background image; isClickPlay false also copies
     * the new order into tmpAutoPlayWords.
     */
    private void refreshWordList(int index, boolean isClickPlay) {
        ArrayList<WordListBean.Word> aboveList = new ArrayList<>();
        ArrayList<WordListBean.Word> belowList = new ArrayList<>();
        for (int i = 0; i < tmpWords.size(); i++) {
            WordListBean.Word w = tmpWords.get(i);
            if (i < index) {
                aboveList.add(w);
            } else {
                belowList.add(w);
            }
        }
        tmpWords.clear();
        tmpWords.addAll(belowList);
        tmpWords.addAll(aboveList);
        if (!isClickPlay) {
            tmpAutoPlayWords.clear();
            tmpAutoPlayWords.addAll(tmpWords);
        }
        // All cards are rebuilt from scratch; each is 140 tall and offset 100 per position, so
        // neighbours overlap by 40 (values passed through dip2px).
        lvWords.removeAllViews();
        for (int i = 0; i < tmpWords.size(); i++) {
            final int position = i;
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_read_words, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtil.dip2px(getActivity(), 140));
            params.setMargins(0, i * AndroidUtil.dip2px(getActivity(), 100), 0, 0);
            itemView.setLayoutParams(params);
            TextView tvContent = itemView.findViewById(R.id.tvContent);
            ImageView imgLuyin = itemView.findViewById(R.id.imgLuyin);
            tvContent.setText(tmpWords.get(i).content);

            Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(), "timesnewroman.ttf");
            tvContent.setTypeface(fontFace);
            // The record button stops playback, then opens RecordActivity with this card's word,
            // or the login screen when signed out.
            imgLuyin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopPlay();
                    if (AppManager.getInstance().isLogin()) {
                        Intent intent = new Intent(getActivity(), RecordActivity.class);
                        // position is captured per card and indexes tmpWords as it stands when the
                        // button is tapped.
                        intent.putExtra("word", tmpWords.get(position));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }

                }
            });
            ImageView imgYuyan = itemView.findViewById(R.id.imgYuyan);
            // The top card uses the first background and the plain language icons; the rest use
            // the alternate background and the icons with the 1 suffix.
            if (i == 0) {
                itemView.setBackgroundResource(R.mipmap.bg_ting_wrod1);
            } else {
                itemView.setBackgroundResource(R.mipmap.bg_ting_wrod2);
            }
            // Tapping a card clears every played mark, so auto-play counts all words afresh from
            // the tapped one, and rotates that card to the top after the 300 ms animation; if
            // audio was playing, the tapped word starts at once.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (WordListBean.Word w : tmpAutoPlayWords) {
                        w.isPlayed = false;
                    }
                    changePositionAnimation(position).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            curWordIndex = 0;
                            refreshWordList(position, false);
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                            if (isPlaying) {
                                Uri uri = Uri.parse(tmpWords.get(curWordIndex).video_url);
                                myBinder.play(getActivity(), uri, tmpWords.get(curWordIndex).number, tmpWords.get(curWordIndex).type, AudioManager.STREAM_MUSIC);
                                for (WordListBean.Word w : tmpAutoPlayWords) {
                                    if (tmpWords.get(curWordIndex).video_url.equals(w.video_url)) {
                                        w.isPlayed = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }, 300);
                }
            });
            // Eleven language codes each pick an icon; any other type leaves the layout's default
            // image.
            if (tmpWords.get(i).type.equals("ar")) {
                if (i == 0) {
                    imgYuyan.setImageResource(R.mipmap.ar);
                } else {
                    imgYuyan.setImageResource(R.mipmap.ar1);
                }
            } else if (tmpWords.get(i).type.equals("zh")) {
                if (i == 0) {
                    imgYuyan.setImageResource(R.mipmap.zh);
                } else {
                    imgYuyan.setImageResource(R.mipmap.zh1);
                }
            } else if (tmpWords.get(i).type.equals("en")) {
                if (i == 0) {
                    imgYuyan.setImageResource(R.mipmap.en);
                } else {
                    imgYuyan.setImageResource(R.mipmap.en1);
                }
            } else if (tmpWords.get(i).type.equals("fr")) {
                if (i == 0) {
                    imgYuyan.setImageResource(R.mipmap.fr);
                } else {
                    imgYuyan.setImageResource(R.mipmap.fr1);
                }
            } else if (tmpWords.get(i).type.equals("de")) {
                if (i == 0) {
                    imgYuyan.setImageResource(R.mipmap.de);
                } else {
                    imgYuyan.setImageResource(R.mipmap.de1);
                }
            } else if (tmpWords.get(i).type.equals("it")) {
                if (i == 0) {
                    imgYuyan.setImageResource(R.mipmap.it);
                } else {
                    imgYuyan.setImageResource(R.mipmap.it1);
                }
            } else if (tmpWords.get(i).type.equals("jp")) {
                if (i == 0) {
                    imgYuyan.setImageResource(R.mipmap.jp);
                } else {
                    imgYuyan.setImageResource(R.mipmap.jp1);
                }
            } else if (tmpWords.get(i).type.equals("kr")) {
                if (i == 0) {
                    imgYuyan.setImageResource(R.mipmap.kr);
                } else {
                    imgYuyan.setImageResource(R.mipmap.kr1);
                }
            } else if (tmpWords.get(i).type.equals("pt")) {
                if (i == 0) {
                    imgYuyan.setImageResource(R.mipmap.pt);
                } else {
                    imgYuyan.setImageResource(R.mipmap.pt1);
                }
            } else if (tmpWords.get(i).type.equals("ru")) {
                if (i == 0) {
                    imgYuyan.setImageResource(R.mipmap.ru);
                } else {
                    imgYuyan.setImageResource(R.mipmap.ru1);
                }
            } else if (tmpWords.get(i).type.equals("es")) {
                if (i == 0) {
                    imgYuyan.setImageResource(R.mipmap.es);
                } else {
                    imgYuyan.setImageResource(R.mipmap.es1);
                }
            }
            // Each card is inserted at child 0, so the first word ends up as the last child and is
            // drawn above the overlapping cards after it; changePositionAnimation relies on this
            // reversed order.
            lvWords.addView(itemView, 0);
        }
        // The background spans at most four cards: count is min(size, 4) - 1 and the height is 140
        // per card minus 80 per overlap, so 3 words give 140*3 - 80*2 = 260 and 6 words are capped
        // at 140*4 - 80*3 = 320, before dip2px conversion.
        int count = (tmpWords.size() > 4 ? 4 : tmpWords.size()) - 1;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtil.dip2px(getActivity(), 140) * (count + 1) - AndroidUtil.dip2px(getActivity(), 80) * count);
        params.setMargins(AndroidUtil.dip2px(getActivity(), 9), AndroidUtil.dip2px(getActivity(), 6), AndroidUtil.dip2px(getActivity(), 19), 0);
        imgBg.setLayoutParams(params);
    }

    /**
     * 获取本地缓存的语言设置
     */
    private void getLocalCache() {
        // The list is cleared first, so when no source yields types it ends empty.
        typeList.clear();
        if (AppManager.getInstance().isLogin()) {
            // Signed in, the types come from the account's comma-separated language_read with
            // empty pieces dropped, e.g. "en,,fr" gives [en, fr].
            String language_read = AppManager.getInstance().getUserInfo().language_read;//跟随
            String[] types = language_read.split(",");
            for (String t : types) {
                if (!TextUtils.isEmpty(t)) {
                    typeList.add(t);
                }
            }
        } else {
            // Signed out, the selection is read as JSON from the "language_select" preference; a
            // missing object or read section leaves the list empty.
            String json = TXShareFileUtil.getInstance().getString("language_select", "");
            LanguageBean.LanguageInfo languageInfo = new Gson().fromJson(json, LanguageBean.LanguageInfo.class);
            if (languageInfo != null && languageInfo.read != null) {
                for (String lan : languageInfo.read.select) {
                    if (!TextUtils.isEmpty(lan)) {
                        typeList.add(lan);
                    }
                }
            }
        }
    }

    /**
     * Requests one subject's units by its number; the key with _LISTEN is what onResponseSuccess
     * matches, routing these replies to its unit-list branch.
     */
    private void getLevel4Lists(String number) {
        Get4LevelFactory factory = new Get4LevelFactory();
        factory.setLevel(number);
        String url = factory.getUrlWithQueryString(Constants.URL_GET_LEVEL_LIST);
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_GET_LEVEL_LIST + "_LISTEN");
    }

    /**
     * Requests a unit's words with type as a comma-separated filter; the reply replaces both word
     * lists.
     */
    private void getData(String firstNumber, String type) {
        GetWordsFactory factory = new GetWordsFactory();
        factory.setLevel(firstNumber);
        factory.setType(type);
        String url = factory.getUrlWithQueryString(Constants.URL_GET_READ_WORD_LIST);
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_GET_READ_WORD_LIST + "_LISTEN");
    }

    /**
     * Joins with commas and no trailing comma: [en, fr] gives "en,fr" and a single type gives just
     * that type.
     */
    private String getTypeStr(ArrayList<String> typeTmp) {
        String types = "";
        for (int i = 0; i < typeTmp.size(); i++) {
            if (i < typeTmp.size() - 1) {
                types += typeTmp.get(i) + ",";
            } else {
                types += typeTmp.get(i);
            }
        }
        return types;
    }

    /**
     * Builds, without starting, a 300 ms animation that lifts the card at list position position
     * to the top and pushes the rest down. Cards are added in reverse, so that card is child count
     * - 1 - position; with 4 cards and position 2, child 1 moves up by 200 and children 0, 2 and 3
     * move down by 200.
     */
    private AnimatorSet changePositionAnimation(int position) {
        ArrayList<Animator> animList = new ArrayList<>();
        for (int i = 0; i < lvWords.getChildCount(); i++) {
            View view = lvWords.getChildAt(i);
            if (i == lvWords.getChildCount() - 1 - position) {
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", AndroidUtil.dip2px(getActivity(), -100) * position);
                animList.add(anim);
            } else {
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", AndroidUtil.dip2px(getActivity(), 100) * position);
                animList.add(anim);
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(animList);
        return animatorSet;
    }

    /**
     * Captures the binder once MusicService is bound; a disconnect leaves myBinder as it was.
     */
    public class MyConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            myBinder = (MusicService.MyBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }

    /**
     * Handles the "onStart" and "onCompletion" events, only while isPlaying, so events after
     * stopPlay are dropped.
     */
    private class PlayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isPlaying) {
                String type = intent.getStringExtra(Intent.EXTRA_TEXT);
                // onStart zeroes the bar, sets its maximum to the track duration minus 200 and
                // starts the 10 ms polling in handleMessage.
                if (type.equals("onStart")) {
                    pregressbar.setProgress(0);
                    try {
                        pregressbar.setMaxProgress(myBinder.getAsyncPlayer().getDuration() - 200);
                        pregressbar.setProgress(myBinder.getAsyncPlayer().getCurrentPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mHandler.sendEmptyMessageDelayed(1001, 10);
                } else if (type.equals("onCompletion")) {
                    // When AppManager.isCanLister() is false, completion ends playback instead of
                    // moving on.
                    if (!AppManager.getInstance().isCanLister()) {
                        stopPlay();
                        return;
                    }
                    // Polling stops for the finished track, and the bar is zeroed after a 300 ms
                    // delay.
                    mHandler.removeMessages(1001);
                    // The rest runs on the UI thread because it touches views and the word lists.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pregressbar.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pregressbar.setProgress(0);
                                }
                            }, 300);
                            // After the last unplayed word of a unit, the next completion moves
                            // on: next unit, else next subject, else next level; the last subject
                            // of the last level stops playback.
                            if (isLevel4WordsPlayOver) {
                                isLevel4WordsPlayOver = false;
                                if (curLevelIndex + 1 == classLevel4ListBean.data.size()) {//最后一个4级
                                    // At the last unit, playback stops only when both the level
                                    // and the subject are the last of their lists.
                                    if (language2Index + 1 == language1.language_two.size() && language3Index + 1 == language2.language_three.size()) {//最后一个级别
                                        stopPlay();
                                    } else {
                                        // Each move resets curWordIndex and curLevelIndex and
                                        // requests the new subject's units; that reply restarts at
                                        // the first unit, and because isPlaying is still true the
                                        // word-list reply starts its first word.
                                        if (language3Index + 1 == language2.language_three.size()) {
                                            curWordIndex = 0;
                                            curLevelIndex = 0;
                                            language3Index = 0;
                                            language2Index++;
                                            language2 = language1.language_two.get(language2Index);
                                            language3 = language2.language_three.get(language3Index);
                                            tvClass.setText(language1.content + " > " + language2.content + " > " + language3.content);
                                            getLevel4Lists(language3.number);
                                        } else {
                                            curWordIndex = 0;
                                            curLevelIndex = 0;
                                            language3Index++;
                                            language3 = language2.language_three.get(language3Index);
                                            tvClass.setText(language1.content + " > " + language2.content + " > " + language3.content);
                                            getLevel4Lists(language3.number);
                                        }
                                    }
                                } else {
                                    // Not the last unit: next() loads the following unit, whose
                                    // reply carries playback on.
                                    curWordIndex = 0;
                                    next();
                                }
                            } else {
                                // More words remain: the card at index 1 is animated up and, 200
                                // ms later, rotated to the top with isClickPlay true so
                                // tmpAutoPlayWords keeps its order and marks.
                                curWordIndex++;
                                changePositionAnimation(curWordIndex).start();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshWordList(curWordIndex, true);
                                        curWordIndex = 0;
                                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                                        Uri uri = Uri.parse(tmpWords.get(curWordIndex).video_url);
                                        // isPlaying is checked again because stopPlay may have run
                                        // during the delay.
                                        if (isPlaying) {
                                            myBinder.play(getActivity(), uri, tmpWords.get(curWordIndex).number, tmpWords.get(curWordIndex).type, AudioManager.STREAM_MUSIC);
                                        }
                                        for (WordListBean.Word w : tmpAutoPlayWords) {
                                            if (tmpWords.get(curWordIndex).video_url.equals(w.video_url)) {
                                                w.isPlayed = true;
                                                break;
                                            }
                                        }
                                        // If every word is marked played once this one starts, the
                                        // flag makes the next completion leave the unit.
                                        boolean allPlayed = true;
                                        for (WordListBean.Word w : tmpAutoPlayWords) {
                                            if (!w.isPlayed) {
                                                allPlayed = false;
                                                break;
                                            }
                                        }
                                        isLevel4WordsPlayOver = allPlayed;
                                    }
                                }, 200);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Posts the chosen types, comma-joined by getTypeStr, as the account's read setting.
     */
    private void updateTingdu(ArrayList<String> typeList) {
        UpdateUserInfoFactory factory = new UpdateUserInfoFactory();
        factory.setRead(getTypeStr(typeList));
        String url = factory.getUrlWithQueryString(Constants.URL_SET_USER_INFO);
        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_SET_USER_INFO);
    }

    /**
     * Stops the player if one exists and resets the play button, polling and bar; with isPlaying
     * false, PlayReceiver ignores later broadcasts.
     */
    private void stopPlay() {
        if (myBinder.getAsyncPlayer() != null) {
            myBinder.getAsyncPlayer().pause();
            myBinder.getAsyncPlayer().stop();
        }
        isPlaying = false;
        btnPlay.setImageResource(R.mipmap.bofang_big_skin_1);
        mHandler.removeMessages(1001);
        pregressbar.setProgress(0);
    }

    /**
     * Unregisters the receiver and unbinds the service, both set up in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(playReceiver);
        getActivity().unbindService(myConn);
    }
}
