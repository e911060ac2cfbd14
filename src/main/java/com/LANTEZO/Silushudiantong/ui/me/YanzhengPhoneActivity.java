/*
 * Checks the signed-in user's current phone number by SMS code before opening BindPhoneActivity.
 * The get-code button posts a code request for the stored phone; on success a 60-second countdown
 * runs on the main handler through delayed what-0 messages processed in handleMessage. The OK
 * button sends the trimmed code with the phone as a GET, and a success reply opens
 * BindPhoneActivity and finishes this screen. Replies are told apart by request tag in
 * onResponseSuccess.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.content.Intent;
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
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXStringUtils;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import org.json.JSONObject;

public class YanzhengPhoneActivity extends BaseActivity {

    private Button btnOk;
    private TextView btnGetCode;
    private TextView tvCode, tvTitle, tvPhone;
    private EditText editCode;
    /**
     * Seconds left before the code can be requested again; reset to 60 once the countdown passes
     * zero.
     */
    private int totalTime = 60;

    @Override
    public void onResponseSuccess(String requestTag, Object result) {
        hideLoading();
        JSONObject json = (JSONObject) result;
        if (requestTag.equals(Constants.URL_VERIFY_CODE)) {
            BaseBean baseBean = new Gson().fromJson(json.toString(), BaseBean.class);
            if (baseBean.code == BaseBean.OK_CODE) {// 1:成功
                startActivity(new Intent(this, BindPhoneActivity.class));
                finish();
            }
        } else if (requestTag.equals(Constants.URL_GET_CODE)) {
            BaseBean baseBean = new Gson().fromJson(json.toString(), BaseBean.class);
            if (baseBean.code == BaseBean.OK_CODE) {// 1:成功
                TXToastUtil.getInstatnce().showToastDialog(getResources().getString(R.string.send_code_remind), pifu);
                // Disables the button and schedules the first tick one second later; each tick in
                // handleMessage schedules the next.
                btnGetCode.setEnabled(false);
                btnGetCode.setText(totalTime + "秒后重获");
                mMainHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    }

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_yanzheng_phone, null);
    }

    @Override
    protected void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        tvCode = findViewById(R.id.tvCode);
        tvPhone = findViewById(R.id.tvPhone);
        editCode = findViewById(R.id.editCode);
        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        btnGetCode = findViewById(R.id.btnGetCode);
        btnGetCode.setOnClickListener(this);

        if(AppManager.getInstance().getLanguage().equals("zh")){
            // setTextSize with a bare number uses sp, so non-Chinese languages get 12sp instead of
            // 16sp.
            editCode.setTextSize(16);
        }else{
            editCode.setTextSize(12);
        }
        if (TXShareFileUtil.getInstance().getString("pifu", "lan").equals("lan")) {
            btnGetCode.setTextColor(ContextCompat.getColor(this, R.color.color_132D6E));
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvPhone.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvCode.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            editCode.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            findViewById(R.id.line).setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this, R.color.light_gray));
            findViewById(R.id.llForSkin2).setBackgroundColor(ContextCompat.getColor(this, R.color.xxlight_gray));
            btnOk.setBackgroundResource(R.drawable.bg_yuyan2_6r);
        } else {
            btnGetCode.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvTitle.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvPhone.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            tvCode.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            editCode.setTextColor(ContextCompat.getColor(this, R.color.color_B2BBCC));
            findViewById(R.id.line).setBackgroundColor(ContextCompat.getColor(this, R.color.color_344358));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_344358));
            findViewById(R.id.llForSkin2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_222B38));
            btnOk.setBackgroundResource(R.drawable.bg_yuyan22_6r);
        }

        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        // The phone is masked with TXStringUtils.hideMobile before being formatted into the
        // renzheng2 text.
        tvPhone.setText(String.format(getResources().getString(R.string.renzheng2),
                TXStringUtils.hideMobile(AppManager.getInstance().getUserInfo().phone)));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Trace: the label shows 60, then each tick shows 59 down to 0; the tick that
                // reaches -1 restores 60, re-enables the button and shows "重新获取", about 61 seconds
                // after the code was sent.
                totalTime--;
                if (totalTime < 0) {
                    totalTime = 60;
                    // Drops any pending what-0 message so the finished countdown does not tick
                    // again.
                    mMainHandler.removeMessages(0);
                    btnGetCode.setEnabled(true);
                    btnGetCode.setText("重新获取");
                } else {
                    btnGetCode.setText(totalTime + "秒后重获");
                    mMainHandler.sendEmptyMessageDelayed(0, 1000);
                }
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.btnOk) {
            // An empty or whitespace-only code shows a toast in the current skin and sends
            // nothing.
            if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.qingshuruyanzhengma),
                        TXShareFileUtil.getInstance().getString("pifu", "lan"));
                return;
            }
            if (!TextUtils.isEmpty(editCode.getText().toString().trim())) {
                showLoading();
                verify();
            }
        } else if (v == btnGetCode) {
            showLoading();
            getVCode();
        }
    }

    private void verify() {
        UpdateUserInfoFactory factory = new UpdateUserInfoFactory();
        factory.setCode(editCode.getText().toString().trim());
        // The phone sent is the one in the stored user info, the same number the code was
        // requested for in getVCode.
        factory.setPhone(AppManager.getInstance().getUserInfo().phone);
        String tag = Constants.URL_VERIFY_CODE;
        String url = factory.getUrlWithQueryString(tag);
        AppManager.getInstance().makeGetRequest(url, factory.create(), tag);
    }

    private void getVCode() {
        GetCodeFactory factory = new GetCodeFactory();
        factory.setType();
        factory.setPhone(AppManager.getInstance().getUserInfo().phone);
        String tag = Constants.URL_GET_CODE;
        String url = factory.getUrlWithQueryString(tag);
        AppManager.getInstance().makePostRequest(url, factory.create(), tag);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent param) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent param) {

    }
}
