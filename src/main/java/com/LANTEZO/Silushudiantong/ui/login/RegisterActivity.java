/*
 * Phone-and-code registration screen: an agreement dialog appears as soon as the view is built,
 * and cancelling it closes the screen. The get-code button sends an SMS code request and, once the
 * server answers with the OK code, starts a countdown driven by delayed handler messages. The
 * register button sends phone and code and, on success, uploads the push ID, stores the returned
 * user data as JSON and closes. Both replies reach onResponseSuccess, which tells them apart by
 * the key string passed with each request, and colours and icons follow the stored "pifu" skin.
 */
package com.LANTEZO.Silushudiantong.ui.login;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.GetCodeFactory;
import com.LANTEZO.Silushudiantong.factory.LoginFactory;
import com.LANTEZO.Silushudiantong.factory.PostPushIdFactory;
import com.LANTEZO.Silushudiantong.model.UserInfoBean;
import com.LANTEZO.Silushudiantong.ui.me.WebviewActivity;
import com.LANTEZO.Silushudiantong.view.RegisterXieyiDialog;
import com.google.gson.Gson;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.MyClickSpan;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {


    private EditText editPhone;
    private EditText editCode;
    private TextView btnGetCode;
    /**
     * Seconds left before a new code can be requested; handleMessage counts it down and resets it
     * to 60 when the countdown ends, so each new countdown starts from 60.
     */
    private int totalTime = 60;
    private String pifu;

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_register, null);
    }

    @Override
    protected void initView() {
        editPhone = findViewById(R.id.editPhone);
        editCode = findViewById(R.id.editCode);
        btnGetCode = findViewById(R.id.btnGetCode);
        btnGetCode.setOnClickListener(this);
        Button btnRegister = findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);

        // The dialog is shown before the rest of the view is set up; only its cancel button ends
        // the activity, while its OK button just dismisses it.
        RegisterXieyiDialog xieyiDialog = new RegisterXieyiDialog(RegisterActivity.this);
        xieyiDialog.show();
        xieyiDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xieyiDialog.dismiss();
                finish();
            }
        });
        xieyiDialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xieyiDialog.dismiss();
            }
        });

        // Top padding equal to the status-bar height keeps the content from sitting under the
        // status bar.
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        TextView tvLoginTitle = findViewById(R.id.tvLoginTitle);
        // tvGetCode looks up the same view as btnGetCode, so the skin colour set below lands on
        // the get-code button.
        TextView tvGetCode = findViewById(R.id.btnGetCode);
        TextView tvXieyi = findViewById(R.id.tvXieyi);
        // The formatted agreement text gets the two agreement titles as clickable spans; the
        // callback's flag is 0 for the first title and anything else for the second, which picks
        // id=1 or id=2 in the page URL.
        MyClickSpan.setTextHighLightWithClick(tvXieyi, String.format(getResources().getString(R.string.xieyi3), getResources().getString(R.string.xieyi1), getResources().getString(R.string.xieyi2)), new String[]{getResources().getString(R.string.xieyi1), getResources().getString(R.string.xieyi2)}, new MyClickSpan.OnClick() {
            @Override
            public void onClick(int flag) {
                Intent intent = new Intent(RegisterActivity.this, WebviewActivity.class);
                if (flag == 0) {
                    // pifu is read only when a span is clicked, after the assignment further down
                    // has run; any value other than "lan" yields skin=jin.
                    intent.putExtra("webUrl", Constants.URL_WEB + "id=1&skin=" + (pifu.equals("lan")?"lan":"jin"));
                } else {
                    intent.putExtra("webUrl", Constants.URL_WEB + "id=2&skin=" + (pifu.equals("lan")?"lan":"jin"));
                }
                startActivity(intent);
            }
        });


        // Defaults to "lan" when no skin has been stored; "lan" picks the first theme below and
        // every other value the second.
        pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        if (pifu.equals("lan")) {
            ((ImageButton)findViewById(R.id.btnBack)).setImageResource(R.mipmap.close_4);
            findViewById(R.id.llRootView).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));
            findViewById(R.id.line3).setBackgroundColor(ContextCompat.getColor(this, R.color.color_e5e5e5));
            tvGetCode.setTextColor(ContextCompat.getColor(this, R.color.color_132D6E));
            tvLoginTitle.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            btnRegister.setBackgroundResource(R.drawable.bg_yuyan2);

        } else {
            ((ImageButton)findViewById(R.id.btnBack)).setImageResource(R.mipmap.close_3);
            findViewById(R.id.llRootView).setBackgroundColor(ContextCompat.getColor(this, R.color.bg_skin_2));
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this, R.color.color_344358));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this, R.color.color_344358));
            findViewById(R.id.line3).setBackgroundColor(ContextCompat.getColor(this, R.color.color_344358));
            tvGetCode.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            tvLoginTitle.setTextColor(ContextCompat.getColor(this, R.color.color_F1A33C));
            btnRegister.setBackgroundResource(R.drawable.bg_yuyan22);
        }
    }

    @Override
    protected void initData() {


    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 is one countdown tick. Starting from 60, ticks show 59 down to 0; the tick
        // after 0 drops the count to -1, which resets it to 60, clears any queued tick and
        // re-enables the button, so the button stays disabled for about 61 seconds.
        if (msg.what == 0) {
            totalTime--;
            if (totalTime < 0) {
                totalTime = 60;
                mMainHandler.removeMessages(0);
                btnGetCode.setEnabled(true);
                btnGetCode.setText("重新获取");
            } else {
                btnGetCode.setText(totalTime + "秒后重获");
                mMainHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v == btnGetCode) {
            // The phone number is only checked for being non-empty after trimming; no format check
            // is made before the request.
            if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.qingshuruphone), TXShareFileUtil.getInstance().getString("pifu", "lan"));
                return;
            }
            showLoading();
            getVCode();
        } else if (v.getId() == R.id.btnRegister) {
            if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.qingshuruphone), TXShareFileUtil.getInstance().getString("pifu", "lan"));
                return;
            }
            // Registration needs both fields; the phone check runs first, so an empty phone is
            // reported even when the code is also empty.
            if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.qingshuruyanzhengma), TXShareFileUtil.getInstance().getString("pifu", "lan"));
                return;
            }
            showLoading();
            login();
        }
    }


    private void getVCode() {
        GetCodeFactory factory = new GetCodeFactory();
        factory.setPhone(editPhone.getText().toString().trim());
        String url = factory.getUrlWithQueryString(Constants.URL_GET_CODE);
        // The "_REGISTER" suffix gives this request its own key, which onResponseSuccess matches
        // to start the countdown.
        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_GET_CODE + "_REGISTER");
    }

    private void login() {
        LoginFactory factory = new LoginFactory();
        factory.setPhone(editPhone.getText().toString().trim());
        factory.setCode(editCode.getText().toString().trim());
        String url = factory.getUrlWithQueryString(Constants.URL_LOGIN);
        // Registration goes through the login endpoint with the phone and the SMS code.
        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_LOGIN);
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) {
    }

    @Override
    public void onResponseSuccess(String url, Object response) {
        hideLoading();
        JSONObject jsonObject = (JSONObject) response;
        // The url parameter is compared with the key passed as the third argument of
        // makePostRequest, not with the full request URL.
        if (url.equals(Constants.URL_GET_CODE + "_REGISTER")) {
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            // Only the OK code starts the countdown; on any other code the button stays enabled
            // and no message is shown.
            if (baseBean.code == BaseBean.OK_CODE) {
                btnGetCode.setEnabled(false);
                btnGetCode.setText(totalTime + "秒后重获");
                // The first tick is queued one second out; handleMessage keeps re-queuing until
                // the count passes zero.
                mMainHandler.sendEmptyMessageDelayed(0, 1000);
                TXToastUtil.getInstatnce().showToastDialog(getResources().getString(R.string.send_code_remind), pifu);
            }
        } else if (url.equals(Constants.URL_LOGIN)) {
            UserInfoBean loginBean = new Gson().fromJson(jsonObject.toString(), UserInfoBean.class);
            if (loginBean.code == BaseBean.OK_CODE) {

                // The push-ID upload is sent before the user data is stored and the screen closes;
                // nothing here waits for that request's reply.
                postPushId();

                // The user data is saved as a JSON string under "user_info".
                TXShareFileUtil.getInstance().putString("user_info", new Gson().toJson(loginBean.data));
                finish();
            }
        }
    }

    private void postPushId() {
        //更新推送ID
        PostPushIdFactory factory = new PostPushIdFactory();
        factory.setId(Constants.PUSH_ID);
        String url = factory.getUrlWithQueryString(Constants.URL_UPDATE_PUSHID);
        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_UPDATE_PUSHID);
    }

}
