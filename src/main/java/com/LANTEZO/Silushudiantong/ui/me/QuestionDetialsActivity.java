/*
 * Shows one question-and-answer entry. The title comes from the "title" extra and the colours from
 * the "pifu" preference. initView first loads the "webUrl" extra into the WebView. initData then
 * sends a GET request for the "id" extra. When it succeeds with the OK code, the returned HTML
 * content replaces whatever page the WebView is showing.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.GetQuestionFactory;
import com.LANTEZO.Silushudiantong.model.QuestionBean;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import org.json.JSONObject;

/**
 * 问答详情页
 */

public class QuestionDetialsActivity extends BaseActivity{

    private WebView webView;

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String url, Object response) {
        hideLoading();
        // Assumes every successful response arrives as a JSONObject.
        JSONObject jsonObject = (JSONObject) response;
        // The tag given as the last argument to makeGetRequest in getQuestionData is matched here
        // as url.
        if (url.equals(Constants.URL_QUESTION_DETAILS)) {
            QuestionBean questionBean = new Gson().fromJson(jsonObject.toString(), QuestionBean.class);
            // Any other code leaves the page loaded from "webUrl" on screen.
            if (questionBean.code == BaseBean.OK_CODE) {
                // The base URL is null, so relative links or images in the content have no base to
                // resolve against.
                webView.loadDataWithBaseURL(null, questionBean.data.content, "text/html", "utf-8", null);
            }
        }
    }

    @Override
    public void onResponseFailed(TXNetworkEvent response) {
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent response) {
    }

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_question_detials, null);
    }

    @Override
    protected void initView() {
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        webView = findViewById(R.id.webview);
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(getIntent().getStringExtra("title"));

        String pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        if (pifu.equals("lan")) {
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_white_2r);
            findViewById(R.id.line).setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        } else {
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_2a3545_2r);
            findViewById(R.id.line).setBackgroundColor(ContextCompat.getColor(this, R.color.cloor_2C3A4D));
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
        }

        // Shown until the details request succeeds and replaces it.
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }

    @Override
    protected void initData() {
        // Paired with hideLoading in onResponseSuccess.
        showLoading();
        getQuestionData();//获取问答详情
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }


    /**
     * 获取问答详情
     */
    private void getQuestionData() {
        GetQuestionFactory factory = new GetQuestionFactory();
        // The id extra goes into the factory, which builds both the query-string URL and the
        // request parameters.
        factory.setId(getIntent().getStringExtra("id"));
        String url = factory.getUrlWithQueryString(Constants.URL_QUESTION_DETAILS);
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_QUESTION_DETAILS);
    }
}
