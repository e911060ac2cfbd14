/*
 * Shows a web page or server-supplied HTML in a WebView and, for discover items, adds a header
 * with title, label, date, read and like counts plus like and share buttons. initData calls
 * loadUrl, which appends skin and language parameters to the "webUrl" extra and loads it; the
 * "from" extra chooses either a question-detail request ("wenda") or the discover panels
 * ("discover"/"query"). For discover items, onResume requests the details and recolours the header
 * for the "pifu" skin. Replies come back to onResponseSuccess keyed by request tag; the discover
 * reply fills discoverInfoBean, which the like button needs and the like reply then updates.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.GetQuestionFactory;
import com.LANTEZO.Silushudiantong.model.DiscoverInfoBean;
import com.LANTEZO.Silushudiantong.model.HotNewsListBean;
import com.LANTEZO.Silushudiantong.model.QuestionBean;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXDateUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.util.Date;

import org.json.JSONObject;

/**
 * Registered as the WebView's own DownloadListener in initView, so download links end up in
 * onDownloadStart.
 */
public class WebviewActivity extends BaseActivity implements DownloadListener {

    private WebView webView;
    /**
     * Stays empty unless the intent carries a non-empty "webUrl" extra; after loadUrl it includes
     * the appended skin and type parameters, and that full form is what the share screen receives.
     */
    private String webUrl = "";
    private TextView tvTitle, tvLable, tvTime, tvZanNub, tvViewNub;
    private ImageButton btnZan, btnShare;
    /**
     * Null until a URL_DISCOVER_DETAILS reply is parsed; the like click is ignored while it is
     * null, and the like reply changes its is_laud and laudNum in place.
     */
    private DiscoverInfoBean discoverInfoBean;
    /**
     * Read from the "news" extra on each resume for discover or query entries and passed on to
     * NewsShareActivity when sharing.
     */
    private HotNewsListBean.HotNews hotNews;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBack) {
            finish();
        } else if (view.getId() == R.id.btnZan && discoverInfoBean != null) {
            showLoading();
            zan();
        } else if (view.getId() == R.id.btnShare) {
            Intent intent = new Intent(this, NewsShareActivity.class);
            intent.putExtra("webUrl", webUrl);
            if (discoverInfoBean != null) {
                // Copies the server's creation time from the loaded details onto the news object
                // before it is handed to the share screen.
                hotNews.createtime = discoverInfoBean.data.createtime;
            }
            intent.putExtra("news", hotNews);
            startActivity(intent);
        }
    }

    @Override
    public void initData() {
        loadUrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar.statusBarDarkFont(true).navigationBarWithKitkatEnable(false).init();
    }

    @Override
    public void initView() {
        // Pads the root by the status-bar height so content starts below the status bar.
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        webView = findViewById(R.id.webview);
        // setMixedContentMode exists only from API 21, hence the version check; ALWAYS_ALLOW lets
        // HTTPS pages load HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // SINGLE_COLUMN with overview mode and a wide viewport fits the page to the screen width;
        // DOM storage enables localStorage, and LOAD_NO_CACHE sends every load to the network.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setDownloadListener(this);
        webView.setWebChromeClient(new WebChromeClient() {
            // The third argument to invoke is false, so the decision is not remembered and this
            // callback runs again on the next request from that origin.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // 只接受本应用服务器的地理位置申请
                callback.invoke(origin, Constants.isServer(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        tvTitle = findViewById(R.id.tvTitle);
        tvLable = findViewById(R.id.tvLable);
        tvTime = findViewById(R.id.tvTime);
        tvViewNub = findViewById(R.id.tvViewNub);
        tvZanNub = findViewById(R.id.tvZanNub);
        btnZan = findViewById(R.id.btnZan);
        btnShare = findViewById(R.id.btnShare);
        btnZan.setOnClickListener(this);
        btnShare.setOnClickListener(this);
    }

    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_webview, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and only closes the activity when there
        // is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        String skin = TXShareFileUtil.getInstance().getString("pifu", "lan");
        // Runs on every resume, so the discover details and counts are requested again whenever
        // the screen returns to the foreground; any skin value other than "lan" gets the dark
        // palette.
        if (getIntent().hasExtra("from")
                && (getIntent().getStringExtra("from").equals("discover") ||
                getIntent().getStringExtra("from").equals("query"))) {
            hotNews = (HotNewsListBean.HotNews) getIntent().getSerializableExtra("news");
            getDicoverData();
            if (skin.equals("lan")) {
                mLayoutContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tvViewNub.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tvZanNub.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tvTime.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tvLable.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));
                findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));
                btnShare.setImageResource(R.mipmap.share_2);
                imgTop.setBackgroundColor(Color.WHITE);
                ((ImageButton) findViewById(R.id.btnBack)).setImageResource(R.mipmap.back1);
                findViewById(R.id.llForSkin1).setBackgroundResource(R.drawable.bg_white_2r);
            } else {
                findViewById(R.id.llForSkin1).setBackgroundResource(R.drawable.bg_151821_2r);
                mLayoutContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_black_skin));
                tvViewNub.setTextColor(ContextCompat.getColor(this, R.color.color_6F6F6F));
                tvZanNub.setTextColor(ContextCompat.getColor(this, R.color.color_6F6F6F));
                tvTime.setTextColor(ContextCompat.getColor(this, R.color.color_6F6F6F));
                tvTitle.setTextColor(ContextCompat.getColor(this, R.color.color_AAAAAA));
                tvLable.setTextColor(ContextCompat.getColor(this, R.color.color_6F6F6F));
                findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this, R.color.color_1D212D));
                findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_1D212D));
                btnShare.setImageResource(R.mipmap.share_1);
                imgTop.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                ((ImageButton) findViewById(R.id.btnBack)).setImageResource(R.mipmap.back);
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Hands the download URL to whichever app handles ACTION_VIEW for it instead of
        // downloading inside the WebView.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void loadUrl() {
        String skin = TXShareFileUtil.getInstance().getString("pifu", "lan");
        // Without a non-empty "webUrl" extra nothing is loaded here; a question page then gets its
        // content from the URL_QUESTION_DETAILS reply.
        if (getIntent().hasExtra("webUrl") && !TextUtils.isEmpty(getIntent().getStringExtra("webUrl"))) {
            webUrl = getIntent().getStringExtra("webUrl");
            if (skin.equals("lan")) {
                imgTop.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                // The parameters are joined with "&", so the extra must already carry a query
                // string: "…?id=5" with skin "lan" and language "zh" becomes
                // "…?id=5&skin=lan&type=zh"; every language other than "zh" sends "en".
                webUrl = webUrl + "&skin=lan&type=" + (AppManager.getInstance().getLanguage().equals("zh") ? "zh" : "en");
                findViewById(R.id.llForSkin1).setBackgroundResource(R.drawable.bg_white_2r);
            } else {
                webUrl = webUrl + "&skin=jin&type=" + (AppManager.getInstance().getLanguage().equals("zh") ? "zh" : "en");
                imgTop.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
                findViewById(R.id.llForSkin1).setBackgroundResource(R.drawable.bg_151821_2r);
            }
            webView.loadUrl(webUrl);
        }
        // Discover and query entries only reveal their panels here; the data for them is requested
        // in onResume.
        if (getIntent().hasExtra("from")) {
            if (getIntent().getStringExtra("from").equals("wenda")) {
                showLoading();
                getQuestionData();
            } else if (getIntent().getStringExtra("from").equals("discover") ||
                    getIntent().getStringExtra("from").equals("query")) {
                findViewById(R.id.llDiscoverBtn).setVisibility(View.VISIBLE);
                findViewById(R.id.line2).setVisibility(View.VISIBLE);
                findViewById(R.id.llDiscoverInfo).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * All three requests pass the intent's "id" extra and differ only in tag; the tag also routes
     * the reply in onResponseSuccess.
     */
    private void getQuestionData() {
        GetQuestionFactory factory = new GetQuestionFactory();
        factory.setId(getIntent().getStringExtra("id"));
        String tag = Constants.URL_QUESTION_DETAILS;
        String url = factory.getUrlWithQueryString(tag);
        AppManager.getInstance().makeGetRequest(url, factory.create(), tag);
    }

    private void getDicoverData() {
        GetQuestionFactory factory = new GetQuestionFactory();
        factory.setId(getIntent().getStringExtra("id"));
        String tag = Constants.URL_DISCOVER_DETAILS;
        String url = factory.getUrlWithQueryString(tag);
        AppManager.getInstance().makeGetRequest(url, factory.create(), tag);
    }

    private void zan() {
        GetQuestionFactory factory = new GetQuestionFactory();
        factory.setId(getIntent().getStringExtra("id"));
        String tag = Constants.URL_ZAN;
        String url = factory.getUrlWithQueryString(tag);
        // Liking is sent as a POST, while both detail requests are GETs.
        AppManager.getInstance().makePostRequest(url, factory.create(), tag);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent param) {

    }

    @Override
    public void onResponseSuccess(String requestTag, Object result) {
        hideLoading();
        // The result is cast to JSONObject and turned back into text so Gson can map it onto the
        // bean types.
        JSONObject json = (JSONObject) result;
        if (requestTag.equals(Constants.URL_QUESTION_DETAILS)) {
            QuestionBean questionBean = new Gson().fromJson(json.toString(), QuestionBean.class);
            if (questionBean.code == BaseBean.OK_CODE) {// 1:成功
                // With a null base URL the returned HTML string is rendered directly as UTF-8
                // text/html.
                webView.loadDataWithBaseURL(null, questionBean.data.content, "text/html", "utf-8", null);
            }
        } else if (requestTag.equals(Constants.URL_DISCOVER_DETAILS)) {
            discoverInfoBean = new Gson().fromJson(json.toString(), DiscoverInfoBean.class);
            if (discoverInfoBean.code == BaseBean.OK_CODE) {// 1:成功
                tvLable.setText(discoverInfoBean.data.label);
                tvTitle.setText(discoverInfoBean.data.title);
                tvViewNub.setText(discoverInfoBean.data.readNum + getResources().getString(R.string.kanguo));
                tvZanNub.setText(discoverInfoBean.data.laudNum + getResources().getString(R.string.zan));
                // createtime is in seconds; multiplying by the long 1000L gives milliseconds
                // without int overflow, for example 1600000000 becomes 1600000000000 ms.
                tvTime.setText(TXDateUtil.date2Str(new Date(discoverInfoBean.data.createtime * 1000L), " yyyy-MM-dd"));
                if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
                    // is_laud equal to 1 means the user already liked the item; each skin has its
                    // own liked and unliked icon.
                    if (discoverInfoBean.data.is_laud == 1) {
                        btnZan.setImageResource(R.mipmap.dianzan2);
                    } else {
                        btnZan.setImageResource(R.mipmap.dianzan_n);
                    }
                } else {
                    if (discoverInfoBean.data.is_laud == 1) {
                        btnZan.setImageResource(R.mipmap.dianzan_t);
                    } else {
                        btnZan.setImageResource(R.mipmap.dianzan_n1);
                    }
                }
            }
        } else if (requestTag.equals(Constants.URL_ZAN)) {
            BaseBean baseBean = new Gson().fromJson(json.toString(), BaseBean.class);
            if (baseBean.code == BaseBean.OK_CODE) {// 1:成功
                // A successful like reply toggles the state locally without refetching: laudNum 10
                // with is_laud 1 becomes 9 with is_laud 0, and a second tap takes it back to 10
                // and 1.
                if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
                    if (discoverInfoBean.data.is_laud == 1) {
                        discoverInfoBean.data.is_laud = 0;
                        btnZan.setImageResource(R.mipmap.dianzan_n);
                        discoverInfoBean.data.laudNum = discoverInfoBean.data.laudNum - 1;
                    } else {
                        discoverInfoBean.data.laudNum = discoverInfoBean.data.laudNum + 1;
                        discoverInfoBean.data.is_laud = 1;
                        btnZan.setImageResource(R.mipmap.dianzan2);
                    }
                } else {
                    if (discoverInfoBean.data.is_laud == 1) {
                        discoverInfoBean.data.laudNum = discoverInfoBean.data.laudNum - 1;
                        discoverInfoBean.data.is_laud = 0;
                        btnZan.setImageResource(R.mipmap.dianzan_n1);
                    } else {
                        discoverInfoBean.data.laudNum = discoverInfoBean.data.laudNum + 1;
                        discoverInfoBean.data.is_laud = 1;
                        btnZan.setImageResource(R.mipmap.dianzan_t);
                    }
                }
                // Refreshes the count text after either branch has adjusted laudNum.
                tvZanNub.setText(discoverInfoBean.data.laudNum + getResources().getString(R.string.zan));
            }
        }
    }

    @Override
    public void onResponseFailed(TXNetworkEvent param) {

    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }
}
