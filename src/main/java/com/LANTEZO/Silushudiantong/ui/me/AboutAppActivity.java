/*
 * About screen whose rows open the version list, run a version check, or open the service terms or
 * privacy page in AboutPingTaiActivity. The stored "pifu" skin, read in initView, picks
 * backgrounds and divider colours and also decides the skin parameter in the page URLs built on
 * click. A version check shows a loading state and sends a GET with the installed version name;
 * onResponseSuccess then opens VersionCheckDialog with the returned data when the server answers
 * with the OK code.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.VersionCheckFactory;
import com.LANTEZO.Silushudiantong.model.VersionInfoBean;
import com.LANTEZO.Silushudiantong.view.VersionCheckDialog;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import org.json.JSONObject;

public class AboutAppActivity extends BaseActivity {

    /**
     * Read once in initView; onClick relies on it being set there.
     */
    private String pifu;

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_about_app, null);
    }

    @Override
    protected void initView() {

        View popView = LayoutInflater.from(this).inflate(R.layout.pop_fav_opt, null);
        // "lan" selects the first theme; any other value, including unexpected ones, falls to the
        // second theme.
        pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        if (pifu.equals("lan")) {
            popView.setBackgroundResource(R.mipmap.bg_pop);
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_white_2r);
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));

        } else {
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this, R.color.color_344358));
            popView.setBackgroundResource(R.mipmap.bg_pop1);
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_222b3b_2r);
        }


        // Top padding of the status-bar height keeps the content below the status bar.
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.llGongneng).setOnClickListener(this);
        findViewById(R.id.llBanben).setOnClickListener(this);
        findViewById(R.id.tvFuwu).setOnClickListener(this);
        findViewById(R.id.tvYinsi).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.llGongneng) {
            startActivity(new Intent(this, VersionListActivity.class));
        } else if (v.getId() == R.id.llBanben) {
            showLoading();
            checkVersion();
        } else if (v.getId() == R.id.tvFuwu) {
            Intent intent = new Intent(this, AboutPingTaiActivity.class);
            intent.putExtra("from", "fuwu");
            // The "from" extra tells AboutPingTaiActivity which title to show; "fuwu" pairs with
            // page id=1 here and "yinsi" below with id=2.
            intent.putExtra("webUrl", Constants.URL_WEB + "id=1&skin=" + (pifu.equals("lan")?"lan":"jin"));
            startActivity(intent);
        } else if (v.getId() == R.id.tvYinsi) {
            Intent intent = new Intent(this, AboutPingTaiActivity.class);
            intent.putExtra("from", "yinsi");
            intent.putExtra("webUrl", Constants.URL_WEB + "id=2&skin=" + (pifu.equals("lan")?"lan":"jin"));
            startActivity(intent);
        }
    }

    private void checkVersion() {
        VersionCheckFactory factory = new VersionCheckFactory();
        // The version sent to the server is the installed version name.
        factory.setVersion(AndroidUtil.getVersionName(this));
        String url = factory.getUrlWithQueryString(Constants.URL_SERVICE_VERSION);
        // The key passed as the last argument is the same constant onResponseSuccess checks for.
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_SERVICE_VERSION);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {
    }

    @Override
    public void onResponseSuccess(String url, Object response) {
        // The loading state from the version click is cleared for any successful response before
        // the key is checked.
        hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (url.equals(Constants.URL_FAV_LIST)) {
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            if (baseBean.code == BaseBean.OK_CODE) {

            }
        } else if (url.equals(Constants.URL_SERVICE_VERSION)) {
            VersionInfoBean baseBean = new Gson().fromJson(jsonObject.toString(), VersionInfoBean.class);
            // Only the OK code opens the dialog; other codes end silently after the loading state
            // is hidden.
            if (baseBean.code == BaseBean.OK_CODE) {
                new VersionCheckDialog(AboutAppActivity.this).show(baseBean.data);

            }
        }
    }
}
