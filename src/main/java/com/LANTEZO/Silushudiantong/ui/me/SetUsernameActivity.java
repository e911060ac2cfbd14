/*
 * Lets the user change their nickname. The field is pre-filled from the user info held by
 * AppManager, showing the phone number when there is no username. Tapping OK rejects a blank entry
 * with a toast; otherwise it sends the trimmed name in a POST request and closes the screen when
 * the server answers with the OK code. Colours follow the "pifu" preference, with "lan" as the
 * default.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.UpdateUserInfoFactory;
import com.LANTEZO.Silushudiantong.model.UserInfoBean;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import org.json.JSONObject;

/**
 * 昵称设置页面
 */

public class SetUsernameActivity extends BaseActivity {

    private TextView tvTitle;
    private EditText editName;
    private Button btnOk;

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onResponseSuccess(String url, Object response) {
        hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        if (url.equals(Constants.URL_SET_USER_INFO)) {
            // Only the code is checked; the body is parsed as a plain BaseBean.
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            if (baseBean.code == BaseBean.OK_CODE) {
                // Closes only on the OK code; any other code leaves the screen open with the
                // indicator hidden.
                finish();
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
        return LayoutInflater.from(this).inflate(R.layout.activity_set_username, null);
    }


    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        editName = findViewById(R.id.editName);
        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        UserInfoBean.UserInfo userInfo = AppManager.getInstance().getUserInfo();
        // An empty or null username falls back to the phone number, so the field is never left
        // blank just because no nickname has been set.
        if (TextUtils.isEmpty(userInfo.username)) {
            editName.setText(userInfo.phone);
        } else {
            editName.setText(userInfo.username);
        }

        String pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        if (pifu.equals("lan")) {
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            editName.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            findViewById(R.id.line).setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
            findViewById(R.id.llForSkin2).setBackgroundColor(ContextCompat.getColor(this, R.color.xxlight_gray));
            btnOk.setBackgroundResource(R.drawable.bg_yuyan2_6r);
        } else {
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            editName.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            findViewById(R.id.line).setBackgroundColor(ContextCompat.getColor(this, R.color.color_344358));
            findViewById(R.id.llForSkin2).setBackgroundColor(ContextCompat.getColor(this, R.color.bg_skin_2));
            btnOk.setBackgroundResource(R.drawable.bg_yuyan22_6r);
        }

        // Top padding equal to the status bar height keeps the content below the bar.
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
    }


    /**
     * Nothing is loaded here; the screen's data comes from the locally held user info read in
     * initView.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnOk) {
            // The trim makes input of only spaces count as empty, which shows the toast and sends
            // no request.
            if (TextUtils.isEmpty(editName.getText().toString().trim())) {
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.qingshuruyonghuming), TXShareFileUtil.getInstance().getString("pifu", "lan"));
            } else {
                // Hidden again in onResponseSuccess.
                showLoading();
                updateInfo();
            }
        }
    }

    /**
     * 更新个人信息
     */
    private void updateInfo() {
        UpdateUserInfoFactory factory = new UpdateUserInfoFactory();
        // Trimmed again for sending, so "  abc " is saved as "abc".
        factory.setUsername(editName.getText().toString().trim());
        String url = factory.getUrlWithQueryString(Constants.URL_SET_USER_INFO);
        // Uses POST, unlike the GET requests used by the question screens.
        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_SET_USER_INFO);
    }
}
