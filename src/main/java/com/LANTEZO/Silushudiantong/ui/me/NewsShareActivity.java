/*
 * Shows one news item passed in the "news" intent extra (its title, label, creation date and a web
 * page) and lets the user share it to WeChat friends, WeChat moments or QQ. initView finds the
 * views and sets up the WebView. initData then fills the text, starts a background load of the
 * item's picture into hotNews.bitmap, and calls loadUrl, which adds a skin parameter to the
 * "webUrl" extra before loading it. onResume repaints every themed view from the stored "pifu"
 * preference. Back presses walk the WebView history first, and downloads are handed to another app
 * through an ACTION_VIEW intent.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.LANTEZO.Silushudiantong.model.HotNewsListBean;
import com.LANTEZO.Silushudiantong.qqapi.QQApiUtils;
import com.LANTEZO.Silushudiantong.wxapi.WxApiUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXDateUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.util.Date;

/**
 * 热点分享页面
 */
public class NewsShareActivity extends BaseActivity implements DownloadListener{

    /**
     * Assigned in initView; initData writes the news text into them, so initView must have run
     * before initData.
     */
    private TextView tvTitle, tvLable, tvTime;
    private WebView webView;
    /**
     * Stays empty unless the intent carries a non-empty "webUrl" extra; it then holds that URL
     * plus the skin suffix.
     */
    private String webUrl = "";
    /**
     * The item from the "news" extra. The text views, the image listener and all three share
     * buttons read it, and the listener adds the loaded bitmap to it.
     */
    private HotNewsListBean.HotNews hotNews;

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false for every message; this screen handles none.
        return false;
    }

    @Override
    public boolean handleAsynMsg(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String url, Object response) {
        // This class sends no request itself, so a success only hides the loading indicator and
        // the response is ignored.
        hideLoading();
    }

    @Override
    public void onResponseFailed(TXNetworkEvent response) {
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent response) {
    }

    @Override
    public View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.activity_news_share, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.tvWx) {//分享到微信朋友
            // The final argument is the only difference between the two WeChat calls: 0 here for
            // friends and 1 below for moments.
            WxApiUtils.shareWeb(this, hotNews, 0);
        } else if (v.getId() == R.id.tvWxQ) {//分享到微信朋友圈
            WxApiUtils.shareWeb(this, hotNews, 1);
        } else if (v.getId() == R.id.tvQQ) {//分享到QQ好友
            // QQ sharing gets a Bundle, not the news object: the app name, the news url as the
            // click target, the title, and a "req_type" of 1.
            Bundle params = new Bundle();
            params.putString("appName", getResources().getString(R.string.app_name));
            params.putString("targetUrl", hotNews.url);//点击分享消息时跳转到的地址
            params.putString("title", hotNews.title);
            params.putInt("req_type", 1);
            params.putInt("req_type", 1);
            QQApiUtils.getInstance(this).doShareToQQ(this, params);
        }
    }

    @Override
    public void initData() {
        // The "news" extra is required, because every following line dereferences hotNews; without
        // it the first setText throws a NullPointerException.
        hotNews = (HotNewsListBean.HotNews) getIntent().getSerializableExtra("news");
        tvLable.setText(hotNews.label);
        tvTitle.setText(hotNews.title);
        // createtime is in seconds, and the 1000L multiplier turns it into milliseconds as a long.
        // For example, 1600000000 seconds becomes 1600000000000, which would overflow an int. The
        // format pattern begins with a space.
        tvTime.setText(TXDateUtil.date2Str(new Date(hotNews.createtime * 1000L), " yyyy-MM-dd"));
        // The load is asynchronous, so a share can start before the picture arrives. Only a
        // completed load changes hotNews; start, failure and cancel do nothing.
        ImageLoader.getInstance().loadImage(hotNews.pic, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Kept on hotNews, the same object handed to WxApiUtils.shareWeb, and not shown in
                // any view.
                hotNews.bitmap = loadedImage;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // Runs after the text is filled; the page loads only if a "webUrl" extra is present.
        loadUrl();
    }

    public void loadUrl() {
        // The stored "pifu" value, read with "lan" as the default when nothing is stored.
        String pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        // Both checks are needed. A missing or empty extra skips everything, leaving the WebView
        // blank and imgTop untouched.
        if (getIntent().hasExtra("webUrl") && !TextUtils.isEmpty(getIntent().getStringExtra("webUrl"))) {
            webUrl = getIntent().getStringExtra("webUrl");
            if (pifu.equals("lan")) {
                imgTop.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                // The suffix starts with '&', so the URL is expected to already have a query
                // string. For example, "…?id=5" becomes "…?id=5&skin=lan".
                webUrl = webUrl + "&skin=lan";
            } else {
                // Any value other than "lan" gets "&skin=jin" and a transparent imgTop.
                webUrl = webUrl + "&skin=jin";
                imgTop.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            }
            webView.loadUrl(webUrl);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        immersionBar.statusBarDarkFont(true).navigationBarWithKitkatEnable(false).init();
    }

    @SuppressWarnings("all")
    @Override
    public void initView() {
        // Top padding equal to the status bar height keeps the content below the bar.
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        tvLable = findViewById(R.id.tvLable);
        tvTime = findViewById(R.id.tvTime);
        webView = findViewById(R.id.webview);
        // setMixedContentMode exists only from API 21 (LOLLIPOP), so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);// 开启 DOM storage API 功能
        // LOAD_NO_CACHE makes each load fetch the page from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Routes WebView downloads to onDownloadStart below.
        webView.setDownloadListener(this);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Geolocation is granted only when Constants.isServer(origin) returns true. The
                // false third argument means the decision is not remembered, so the check runs on
                // every prompt.
                callback.invoke(origin, Constants.isServer(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // Only calls super; the page title is not shown, so tvTitle keeps the news title.
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        findViewById(R.id.tvWx).setOnClickListener(this);
        findViewById(R.id.tvWxQ).setOnClickListener(this);
        findViewById(R.id.tvQQ).setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView together with the activity; onResume resumes it.
        webView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's page history first and closes the screen only when
        // there is none left.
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
        // llForSkin1 is made transparent whatever the skin.
        mLayoutContainer.findViewById(R.id.llForSkin1).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        // The preference is read again on every resume, so a skin change made elsewhere shows when
        // the user returns. Both branches set the same views, so switching in either direction
        // repaints everything.
        String pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        if (pifu.equals("lan")) {
            ((TextView) findViewById(R.id.tvWx)).setTextColor(ContextCompat.getColor(this, R.color.color_1D212D));
            ((TextView) findViewById(R.id.tvWxQ)).setTextColor(ContextCompat.getColor(this, R.color.color_1D212D));
            ((TextView) findViewById(R.id.tvQQ)).setTextColor(ContextCompat.getColor(this, R.color.color_1D212D));
            findViewById(R.id.llForSkin2).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            tvTime.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvLable.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            mLayoutContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));
            imgTop.setBackgroundColor(Color.WHITE);
            ((ImageButton) findViewById(R.id.btnBack)).setImageResource(R.mipmap.back1);
        } else {
            tvTime.setTextColor(ContextCompat.getColor(this, R.color.color_6F6F6F));
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.color_AAAAAA));
            tvLable.setTextColor(ContextCompat.getColor(this, R.color.color_6F6F6F));
            ((TextView) findViewById(R.id.tvWx)).setTextColor(ContextCompat.getColor(this, R.color.white));
            ((TextView) findViewById(R.id.tvWxQ)).setTextColor(ContextCompat.getColor(this, R.color.white));
            ((TextView) findViewById(R.id.tvQQ)).setTextColor(ContextCompat.getColor(this, R.color.white));
            findViewById(R.id.llForSkin2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_222B38));
            mLayoutContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_black_skin));
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this, R.color.color_1D212D));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_1D212D));
            imgTop.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
            ((ImageButton) findViewById(R.id.btnBack)).setImageResource(R.mipmap.back);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The download is handed to whatever app handles the URL; the user agent, disposition,
        // MIME type and length are ignored.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
