/*
 * Web page screen used for the about, terms and privacy pages. initView configures the WebView and
 * chooses the title from the "from" extra, and initData calls loadUrl, which reads the stored
 * skin, appends skin and language parameters to the "webUrl" extra and loads the result. The share
 * button, shown only for the about page, offers WeChat chat, WeChat Moments and QQ shares of the
 * loaded URL. Back steps through the page history before closing, and file downloads are handed to
 * another app through a view intent.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.content.Intent;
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
import com.LANTEZO.Silushudiantong.qqapi.QQApiUtils;
import com.LANTEZO.Silushudiantong.view.ShareDialog;
import com.LANTEZO.Silushudiantong.wxapi.WxApiUtils;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

public class AboutPingTaiActivity extends BaseActivity implements DownloadListener {

    private WebView webView;
    private TextView tvPageTitle;
    /**
     * Holds the final URL built by loadUrl, appended parameters included, and is what every share
     * option sends.
     */
    private String webUrl = "";
    private String shareTitle = "";
    private String shareDes = "";

    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnSharePingTai) {
            new ShareDialog(this, new ShareDialog.OnShareListener() {
                @Override
                public void share(int pos) {
                    // Options 0 and 1 differ only in the final scene argument; any pos other than
                    // 0, 1 or 2 does nothing.
                    if (pos == 0) {
                        //微信分享
                        WxApiUtils.sharePingTai(AboutPingTaiActivity.this, webUrl, getResources().getString(R.string.pingtai_title), getResources().getString(R.string.pingtai_des), 0);
                    } else if (pos == 1) {
                        //朋友圈
                        WxApiUtils.sharePingTai(AboutPingTaiActivity.this, webUrl, getResources().getString(R.string.pingtai_title), getResources().getString(R.string.pingtai_des), 1);
                    } else if (pos == 2) {
                        //qq
                        Bundle params = new Bundle();
                        // The QQ share carries the same URL, title and summary as the WeChat
                        // branches, packed into a Bundle.
                        params.putString("targetUrl", webUrl);
                        params.putString("title", getResources().getString(R.string.pingtai_title));
                        params.putString("summary", getResources().getString(R.string.pingtai_des));
                        QQApiUtils.getInstance(AboutPingTaiActivity.this).doShareToQQ(AboutPingTaiActivity.this, params);
                    }
                }
            }).show();

        }
    }

    public void initData() {
        loadUrl();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is set to dark text once the base class has finished onCreate.
        immersionBar.statusBarDarkFont(true).navigationBarWithKitkatEnable(false).init();
    }

    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_webview, null);
    }

    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    public void initView() {
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnSharePingTai).setOnClickListener(this);
        webView = findViewById(R.id.webview);

        // Mixed-content mode exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = webView.getSettings();
            //5.0开启下面属性
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // JavaScript and DOM storage are both enabled, so pages can run scripts and use local
        // storage.
        webView.getSettings().setJavaScriptEnabled(true);
        //适应内容大小
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //缩放控制
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);

        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network instead of the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Downloads started by a page arrive in onDownloadStart below.
        webView.setDownloadListener(this);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Only the app's own server gets location access, without a prompt. The false
                // argument means the grant is not remembered.
                callback.invoke(origin, Constants.isServer(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                super.onReceivedTitle(view, title);
            }
        });

        tvPageTitle = findViewById(R.id.tvPageTitle);
        // The "from" extra is required: getStringExtra returns null when it is absent and the
        // equals call would throw. Only "about_app" reveals the share button, and an unmatched
        // value leaves the title unset.
        if (getIntent().getStringExtra("from").equals("about_app")) {
            findViewById(R.id.btnSharePingTai).setVisibility(View.VISIBLE);
            tvPageTitle.setText(getResources().getString(R.string.wode_guanyu));
        } else if (getIntent().getStringExtra("from").equals("fuwu")) {
            tvPageTitle.setText(getResources().getString(R.string.wode_app_fuwu1));
        } else if (getIntent().getStringExtra("from").equals("yinsi")) {
            tvPageTitle.setText(getResources().getString(R.string.wode_app_yinsi1));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history; the activity closes only when there is no earlier
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resuming restores the WebView paused in onPause and re-applies the back icon, title
        // visibility and skin background each time the screen returns.
        webView.onResume();
        ((ImageButton)findViewById(R.id.btnBack)).setImageResource(R.mipmap.back);
        tvPageTitle.setVisibility(View.VISIBLE);
        // pifu is assigned in loadUrl, which initData runs.
        if (pifu.equals("lan")) {
            findViewById(R.id.llForSkin1).setBackgroundResource(R.drawable.bg_white_2r);

        } else {
            findViewById(R.id.llForSkin1).setBackgroundResource(R.drawable.bg_151821_2r);
        }
    }

    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        //下载启动外部浏览器下载
        Uri uri = Uri.parse(url);
        // The URL is opened with ACTION_VIEW so another app, such as a browser, handles the
        // download.
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(i);
    }

    public void onResponseSuccess(String url, Object response) {

    }

    public void onResponseDataEmpty(TXNetworkEvent event) {

    }

    public void onResponseFailed(TXNetworkEvent event) {
    }

    public void loadUrl() {
        pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        // Nothing is loaded when the extra is missing or empty, leaving the page blank and webUrl
        // empty.
        if (getIntent().hasExtra("webUrl") && !TextUtils.isEmpty(getIntent().getStringExtra("webUrl"))) {
            webUrl = getIntent().getStringExtra("webUrl");
            if (pifu.equals("lan")) {
                mLayoutContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                // Language "zh" gives type=zh and any other language gives type=en; skin "lan"
                // adds skin=lan and every other skin adds skin=jin, each with its matching
                // backgrounds.
                webUrl = webUrl + "&skin=lan&type=" + (AppManager.getInstance().getLanguage().equals("zh") ? "zh" : "en");
                findViewById(R.id.llForSkin1).setBackgroundResource(R.drawable.bg_white_2r);

            } else {
                webUrl = webUrl + "&skin=jin&type=" + (AppManager.getInstance().getLanguage().equals("zh") ? "zh" : "en");
                mLayoutContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_black_skin));
                findViewById(R.id.llForSkin1).setBackgroundResource(R.drawable.bg_151821_2r);
            }
            webView.loadUrl(webUrl);
        }
    }
}
