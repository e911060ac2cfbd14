/*
 * Binds a phone number to the account, or rebinds one, using an SMS verification code. "Get code"
 * posts the phone number to URL_GET_CODE. A successful reply disables the button and starts a
 * countdown driven by what-0 messages on mMainHandler, which handleMessage steps once a second.
 * The OK button checks that both fields are filled, then posts either to URL_SET_USER_INFO or,
 * when a curType extra was passed in, to URL_BIND with that type. Either request closes the screen
 * on success, and a bind reply also stores the returned user data in preferences.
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
import com.LANTEZO.Silushudiantong.factory.GetCodeFactory;
import com.LANTEZO.Silushudiantong.factory.UpdateUserInfoFactory;
import com.LANTEZO.Silushudiantong.model.UserInfoBean;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import org.json.JSONObject;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseActivity {
    private EditText editPhone, editCode;
    private String address;
    private TextView btnGetCode;
    private Button btnOk;
    private TextView tvTitle, tvCode, tvPhone;
    private String curType;//非空时为换绑手机，否则是用户绑定手机
    /**
     * Seconds left in the resend countdown. handleMessage resets it to 60 once it drops below
     * zero.
     */
    private int totalTime = 60;

    /**
     * Branches on the api key. A non-OK code in any branch leaves the screen open with no message.
     */
    @Override
    public void onResponseSuccess(String api, Object obj) {
        hideLoading();
        JSONObject jsonObject = (JSONObject) obj;
        if (api.equals(Constants.URL_SET_USER_INFO)) {
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            if (baseBean.code == BaseBean.OK_CODE) {
                finish();
            }
        } else if (api.equals(Constants.URL_BIND)) {
            UserInfoBean userInfoBean = new Gson().fromJson(jsonObject.toString(), UserInfoBean.class);
            if (userInfoBean.code == BaseBean.OK_CODE) {
                // Saves the returned user data as JSON under "user_info" before closing the
                // screen.
                TXShareFileUtil.getInstance().putString("user_info", new Gson().toJson(userInfoBean.data));
                finish();
            }
        } else if (api.equals(Constants.URL_GET_CODE)) {
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            if (baseBean.code == BaseBean.OK_CODE) {
                // The button is disabled only after the server confirms the send, so taps made
                // before the reply arrives still reach onClick.
                btnGetCode.setEnabled(false);
                btnGetCode.setText(totalTime + "s");
                mMainHandler.sendEmptyMessageDelayed(0, 1000);
                TXToastUtil.getInstatnce().showToastDialog(getResources().getString(R.string.send_code_remind), pifu);
            }
        }
    }

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(BindPhoneActivity.this).inflate(R.layout.activity_bind_phone, null);
    }

    @Override
    protected void initView() {
        // The launch in AccountSettingActivity passes no extras, so on that path curType is null
        // and OK calls update().
        curType = getIntent().getStringExtra("curType");
        tvTitle = findViewById(R.id.tvTitle);
        tvCode = findViewById(R.id.tvCode);
        tvPhone = findViewById(R.id.tvPhone);
        editCode = findViewById(R.id.editCode);
        editPhone = findViewById(R.id.editPhone);
        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        // The code field gets a smaller text size for every language other than "zh".
        if (AppManager.getInstance().getLanguage().equals("zh")) {
            editCode.setTextSize(16f);
        } else {
            editCode.setTextSize(12f);
        }
        // Same "pifu" check as the account screen: unset means "lan", and that gives the light
        // scheme.
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvCode.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvPhone.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            editCode.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            editPhone.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

            findViewById(R.id.line).setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
            findViewById(R.id.llForSkin2).setBackgroundColor(ContextCompat.getColor(this, R.color.xxlight_gray));

            btnOk.setBackgroundResource(R.drawable.bg_yuyan2_6r);
        } else {
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvCode.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvPhone.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            editCode.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            editPhone.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            findViewById(R.id.line).setBackgroundColor(ContextCompat.getColor(this, R.color.color_344358));
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this, R.color.color_344358));
            findViewById(R.id.llForSkin2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_222B38));
            btnOk.setBackgroundResource(R.drawable.bg_yuyan22_6r);
        }
        // title适配刘海屏
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        btnGetCode = findViewById(R.id.btnGetCode);
        btnGetCode.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {

    }

    /**
     * Worked trace: after the send succeeds the button shows "60s". Each tick, one second apart,
     * shows 59 down to 0. The next tick takes the count to -1, resets it to 60 and enables the
     * button again, about 61 seconds in all.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            totalTime--;
            if (totalTime < 0) {
                totalTime = 60;
                // Clears any what-0 message still queued, so no more ticks run after the reset.
                mMainHandler.removeMessages(0);
                btnGetCode.setEnabled(true);
                btnGetCode.setText(getResources().getString(R.string.get_again));
            } else {
                btnGetCode.setText(totalTime + "s");
                mMainHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
        return false;
    }

    /**
     * Both actions check the phone field after trimming, so input made only of spaces counts as
     * empty.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnOk) {
            if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.qingshuruphone), TXShareFileUtil.getInstance().getString("pifu", "lan"));
                return;
            }
            if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.qingshuruyanzhengma), TXShareFileUtil.getInstance().getString("pifu", "lan"));
                return;
            }
            if (!TextUtils.isEmpty(editCode.getText().toString().trim()) && !TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                showLoading();
                // curType picks the endpoint. Empty means update() posts to URL_SET_USER_INFO;
                // otherwise bind() posts to URL_BIND.
                if (TextUtils.isEmpty(curType)) {
                    update();//用户绑定手机
                } else {
                    bind();//换绑手机
                }
            }
        } else if (v == btnGetCode) {
            if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.qingshuruphone), TXShareFileUtil.getInstance().getString("pifu", "lan"));
                return;
            }
            if (!TextUtils.isEmpty(editPhone.getText().toString())) {
                showLoading();
                getVCode();
            }
        }
    }

    /**
     * Posts the trimmed phone and code with no type. A successful reply only closes the screen.
     */
    private void update() {
        UpdateUserInfoFactory factory = new UpdateUserInfoFactory();
        factory.setCode(editCode.getText().toString().trim());
        factory.setPhone(editPhone.getText().toString().trim());
        String api = factory.getUrlWithQueryString(Constants.URL_SET_USER_INFO);
        AppManager.getInstance().makePostRequest(api, factory.create(), Constants.URL_SET_USER_INFO);
    }

    /**
     * Like update(), but also sends curType as the type and posts to URL_BIND, whose reply carries
     * user data.
     */
    private void bind() {
        UpdateUserInfoFactory factory = new UpdateUserInfoFactory();
        factory.setCode(editCode.getText().toString().trim());
        factory.setPhone(editPhone.getText().toString().trim());
        factory.setType(curType);
        String api = factory.getUrlWithQueryString(Constants.URL_BIND);
        AppManager.getInstance().makePostRequest(api, factory.create(), Constants.URL_BIND);
    }

    /**
     * Sends only the trimmed phone number. The countdown starts in onResponseSuccess, not here.
     */
    private void getVCode() {
        GetCodeFactory factory = new GetCodeFactory();
        factory.setPhone(editPhone.getText().toString().trim());
        String api = factory.getUrlWithQueryString(Constants.URL_GET_CODE);
        AppManager.getInstance().makePostRequest(api, factory.create(), Constants.URL_GET_CODE);
    }
}
