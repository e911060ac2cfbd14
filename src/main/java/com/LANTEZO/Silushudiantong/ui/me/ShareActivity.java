/*
 * Shows a share card built from intent extras and sends it to WeChat or QQ, or saves it as an
 * image. initView picks one of two colour sets from the stored "pifu" preference. It then fills
 * the text views, and shows either the news block or the words block depending on whether a "news"
 * extra is present. onClick checks for that same extra again: with it, shares are web links built
 * from hotNews; without it, they are images rendered from llShare. The network and message
 * callbacks do nothing because this screen makes no requests.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.model.HotNewsListBean;
import com.LANTEZO.Silushudiantong.model.WordListBean;
import com.LANTEZO.Silushudiantong.qqapi.QQApiUtils;
import com.LANTEZO.Silushudiantong.wxapi.WxApiUtils;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXDateUtil;
import com.tincent.android.utils.TXFileUtils;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.io.File;

public class ShareActivity extends BaseActivity {
    /**
     * Each view without the Copy suffix has a twin with it, and initView writes the same values
     * into both.
     */
    private TextView tv1, tvOtherType,tv1Copy, tvOtherTypeCopy, tvTitle, tvTitleCopy, tvOther, tvOtherCopy;
    private ImageView imgNews,imgNewsCopy;
    private LinearLayout llShare,llRedian, llRedianCopy;
    private HotNewsListBean.HotNews hotNews;
    /**
     * Skin key read once in initView and reused in onClick when showing the save toast.
     */
    private String pifu;

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_share, null);
    }

    @Override
    protected void initView() {
        // Falls back to "lan" when nothing is stored, so a first run takes the dark-text-on-white
        // branch.
        pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        if (pifu.equals("lan")) {
            ((TextView) findViewById(R.id.tvWx)).setTextColor(ContextCompat.getColor(this, R.color.color_1D212D));
            ((TextView) findViewById(R.id.tvWxQ)).setTextColor(ContextCompat.getColor(this, R.color.color_1D212D));
            ((TextView) findViewById(R.id.tvQQ)).setTextColor(ContextCompat.getColor(this, R.color.color_1D212D));
            ((TextView) findViewById(R.id.tvSave)).setTextColor(ContextCompat.getColor(this, R.color.color_1D212D));
            findViewById(R.id.llForSkin2).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        } else {
            ((TextView) findViewById(R.id.tvWx)).setTextColor(ContextCompat.getColor(this, R.color.white));
            ((TextView) findViewById(R.id.tvWxQ)).setTextColor(ContextCompat.getColor(this, R.color.white));
            ((TextView) findViewById(R.id.tvQQ)).setTextColor(ContextCompat.getColor(this, R.color.white));
            ((TextView) findViewById(R.id.tvSave)).setTextColor(ContextCompat.getColor(this, R.color.white));
            findViewById(R.id.llForSkin2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_222B38));
        }
        // Top padding equal to the status bar height pushes the content below the status bar.
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        // Any of these extras may be absent; the getters then return null, tv1 shows empty text,
        // and word is guarded below.
        String yunyan1 = getIntent().getStringExtra("yunyan1Content");
        WordListBean.Word word = (WordListBean.Word) getIntent().getSerializableExtra("yunyan2");
        // Kept in a field because onClick reads hotNews later for the WeChat web share and the QQ
        // link share.
        hotNews = (HotNewsListBean.HotNews) getIntent().getSerializableExtra("news");
        tv1 = findViewById(R.id.tv1);
        tvOtherType = findViewById(R.id.tvOtherType);
        tvOther = findViewById(R.id.tvOther);
        tv1Copy = findViewById(R.id.tv1Copy);
        tvOtherTypeCopy = findViewById(R.id.tvOtherTypeCopy);
        tvOtherCopy = findViewById(R.id.tvOtherCopy);
        imgNews = findViewById(R.id.imgNews);
        imgNewsCopy = findViewById(R.id.imgNewsCopy);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitleCopy = findViewById(R.id.tvTitleCopy);
        llShare = findViewById(R.id.llShare);
        llRedian = findViewById(R.id.llRedian);
        llRedianCopy = findViewById(R.id.llRedianCopy);

        // Presence of the key, not a non-null value, chooses the layout; tvSave is hidden here, so
        // news cards can be shared but not saved.
        if (getIntent().hasExtra("news")) {
            findViewById(R.id.llWords).setVisibility(View.GONE);
            findViewById(R.id.llWordsCopy).setVisibility(View.GONE);
            llRedian.setVisibility(View.VISIBLE);
            llRedianCopy.setVisibility(View.VISIBLE);
            findViewById(R.id.tvSave).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llWords).setVisibility(View.VISIBLE);
            findViewById(R.id.llWordsCopy).setVisibility(View.VISIBLE);
            llRedian.setVisibility(View.GONE);
            llRedianCopy.setVisibility(View.GONE);
        }

        tv1.setText(yunyan1);
        tv1Copy.setText(yunyan1);

        // Type and content views are filled only when a word was passed; otherwise they keep their
        // layout text.
        if (word != null) {
            tvOtherType.setText(word.type);
            tvOther.setText(word.content);
            tvOtherTypeCopy.setText(word.type);
            tvOtherCopy.setText(word.content);
        }

        // All four actions route to onClick, which dispatches on the view id.
        findViewById(R.id.tvWx).setOnClickListener(this);
        findViewById(R.id.tvWxQ).setOnClickListener(this);
        findViewById(R.id.tvQQ).setOnClickListener(this);
        findViewById(R.id.tvSave).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String urlKey, Object response) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent response) {

    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent response) {

    }

    @Override
    public void onClick(View v) {
        // The two WeChat branches differ only in the scene argument passed to WxApiUtils.
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.tvWx) {
            // scene 0: WeChat session
            if (getIntent().hasExtra("news"))
                WxApiUtils.shareWeb(this, hotNews, 0);
            else
                WxApiUtils.share(this, WxApiUtils.getBitmap(llShare), 0);
        } else if (v.getId() == R.id.tvWxQ) {
            // scene 1: WeChat timeline
            if (getIntent().hasExtra("news"))
                WxApiUtils.shareWeb(this, hotNews, 1);
            else
                WxApiUtils.share(this, WxApiUtils.getBitmap(llShare), 1);
        } else if (v.getId() == R.id.tvQQ) {
            // The file is named from getDateStr(), so two shares that yield the same string reuse
            // the same file name.
            String timeStr = TXDateUtil.getDateStr();
            // Targets an "image" folder inside the app's external "shudiantong" directory; mkdirs
            // also creates any missing parent folders.
            File file = new File(getExternalFilesDir("shudiantong"), "image/");
            if (!file.exists()) {
                file.mkdirs();
            }
            // The bitmap is rendered from llShare at click time, so it shows whatever texts
            // initView placed in the card.
            TXFileUtils.saveBitmap(this, WxApiUtils.getBitmap(llShare), file.getAbsolutePath(), timeStr);
            // Rebuilds the saved file's path by appending timeStr and ".JPEG", which must match
            // the name saveBitmap writes; the image branch below hands this path to QQ.
            String imageLocalUrl = file.getAbsolutePath() + "/" + timeStr + ".JPEG";
            Bundle bundle = new Bundle();
            bundle.putString("appName", getResources().getString(R.string.app_name));
            // News shares send the article url and title with req_type 1; otherwise only the local
            // image path is sent, with req_type 5.
            if (getIntent().hasExtra("news")) {
                bundle.putString("targetUrl", hotNews.url);
                bundle.putString("title", hotNews.title);
                bundle.putInt("req_type", 1);
            } else {
                bundle.putString("imageLocalUrl", imageLocalUrl);
                bundle.putInt("req_type", 5);
            }
            QQApiUtils.getInstance(this).doShareToQQ(this, bundle);

        } else if (v.getId() == R.id.tvSave) {
            // Uses getCurDateStr rather than getDateStr, adds a lowercase ".jpg" suffix, and saves
            // into Constants.IMAGE_DIR instead of the QQ folder.
            String timeStr = TXDateUtil.getCurDateStr();
            String name = timeStr + ".jpg";
            TXFileUtils.saveBitmap(this, WxApiUtils.getBitmap(llShare), Constants.IMAGE_DIR, name);
            // The toast text joins the share_save1 string with the full saved path, and pifu is
            // passed along to the toast utility.
            TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.share_save1) + Constants.IMAGE_DIR + name, pifu);
            return;
        }
    }
}
