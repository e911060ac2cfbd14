/*
 * Runs the login screen: sign-in by phone plus SMS code, or through Alipay, QQ or WeChat, with
 * colours picked from the stored skin value. Clicks in onClick call small request builders that
 * send a request through AppManager with a tag. onResponseSuccess switches on that tag to move the
 * flow forward. A successful login stores the user JSON and posts the push id, then fetches user
 * info, whose success sets the locale and opens MainActivity; a third-party account with no phone
 * goes to BindPhoneActivity instead. The code countdown and the Alipay result both come back as
 * messages on mMainHandler, which handleMessage reads.
 */
package com.LANTEZO.Silushudiantong.ui.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.aliapi.AuthResult;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.FileUploadFactory;
import com.LANTEZO.Silushudiantong.factory.GetCodeFactory;
import com.LANTEZO.Silushudiantong.factory.LoginFactory;
import com.LANTEZO.Silushudiantong.factory.PostPushIdFactory;
import com.LANTEZO.Silushudiantong.factory.ThirdLoginFactory;
import com.LANTEZO.Silushudiantong.model.UserInfoBean;
import com.LANTEZO.Silushudiantong.qqapi.QQApiUtils;
import com.LANTEZO.Silushudiantong.ui.MainActivity;
import com.LANTEZO.Silushudiantong.ui.me.BindPhoneActivity;
import com.LANTEZO.Silushudiantong.ui.me.WebviewActivity;
import com.LANTEZO.Silushudiantong.wxapi.WxApiUtils;
import com.alipay.sdk.app.AuthTask;
import com.google.gson.Gson;
import com.tencent.tauth.Tencent;
import com.tincent.android.event.TXNativeEvent;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.MyClickSpan;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity{

    private EditText editPhone;
    private EditText editCode;

    /**
     * Seconds left on the resend countdown. handleMessage lowers it once per tick and puts it back
     * to 60 after it drops below zero, so each countdown starts from 60.
     */
    private int totalTime = 60; // 秒
    // 用于显示button的数字变化
    private TextView btnGetCode;

    /**
     * Skin name read from shared preferences in initView, defaulting to "lan". It picks the
     * colours here and is passed to toasts and to the agreement page URL.
     */
    private String pifu;

    /**
     * Provider of the latest third-party login ("ali", "qq" or "weixin"). It is set just before
     * the request so the response branch can pass it on to BindPhoneActivity.
     */
    private String curType;

    /**
     * Handler message codes; they must stay different from 0, which handleMessage uses for the
     * countdown tick.
     */
    private static final int SDK_AUTH_FLAG = 2;

    private static final int SDK_USER_INFO = 3;

    @Override
    public void onResponseSuccess(String url, Object result) {
        hideLoading();
        JSONObject res = (JSONObject)result;
        if(url.equals(Constants.URL_GET_CODE)) {
            BaseBean bean = new Gson().fromJson(res.toString(), BaseBean.class);

            if(bean.code == BaseBean.OK_CODE) {
                // 禁用获取验证码按钮，开始倒数计时
                btnGetCode.setEnabled(false);
                btnGetCode.setText(totalTime + "秒后重获");

                // Starts the once-per-second tick handled by case 0 of handleMessage; the button
                // already shows 60, so the first tick shows 59.
                mMainHandler.sendEmptyMessageDelayed(0, 1000);
                TXToastUtil.getInstatnce().showToastDialog(getResources().getString(R.string.send_code_remind), pifu);
            }
        } else if(url.equals(Constants.URL_LOGIN)) {
            UserInfoBean bean = new Gson().fromJson(res.toString(), UserInfoBean.class);

            if(bean.code == BaseBean.OK_CODE) {
                // Caches the user JSON under "user_info"; the user-info response overwrites it
                // later with fuller data.
                TXShareFileUtil.getInstance().putString("user_info", new Gson().toJson(bean.data));

                //登录成功
                postPushId();

                // The user-info response, tagged with the "LOGIN" suffix, completes the login by
                // opening MainActivity.
                getUserInfo();
            }
        } else if(url.equals(Constants.URL_THIRD_LOGIN)) {
            UserInfoBean bean = new Gson().fromJson(res.toString(), UserInfoBean.class);

            if(bean.code == BaseBean.OK_CODE) {
                TXShareFileUtil.getInstance().putString("user_info", new Gson().toJson(bean.data));

                //登录成功
                postPushId();
                // A third-party account with no phone is sent to bind one, carrying curType, and
                // this screen closes; otherwise it goes on exactly like phone login.
                if (TextUtils.isEmpty(bean.data.phone)){
                    Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                    intent.putExtra("curType", curType);
                    startActivity(intent);
                    finish();
                }else {
                    getUserInfo();
                }
            }
        } else if(url.equals(Constants.URL_GET_AUTH_INFO)) {
            UserInfoBean userInfoBean = new Gson().fromJson(res.toString(), UserInfoBean.class);

            if(userInfoBean.code == BaseBean.OK_CODE) {
                // urlCode holds the auth string handed to the Alipay SDK below.
                final String authInfo = userInfoBean.data.urlCode;

                Runnable authRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造AuthTask 对象
                        AuthTask authTask = new AuthTask(LoginActivity.this);
                        // 调用授权接口，获取授权结果
                        Map<String, String> result = authTask.authV2(authInfo, true);
                        // The result map reaches the main thread through mMainHandler, where case
                        // SDK_AUTH_FLAG reads it, so no view is touched from this worker thread.
                        Message msg = new Message();
                        msg.what = SDK_AUTH_FLAG;
                        msg.obj = result;
                        mMainHandler.sendMessage(msg);
                    }
                };

                // 在子线程中调用授权
                Thread authThread = new Thread(authRunnable);
                authThread.start();
            }
        } else if(url.equals(Constants.URL_GET_USERiNFO + "LOGIN")) {
            UserInfoBean bean = new Gson().fromJson(res.toString(), UserInfoBean.class);

            if(bean.code == BaseBean.OK_CODE) {
                TXShareFileUtil.getInstance().putString("user_info", new Gson().toJson(bean.data));

                // 强制更改APP的语言
                //获取Resources
                Resources resources = getResources();
                //获取配置
                Configuration config = resources.getConfiguration();
                //更改配置
                if(AppManager.getInstance().getLanguage().equals("zh"))
                    config.locale = Locale.CHINESE;
                else
                    config.locale = Locale.ENGLISH;
                //更新配置
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // On API 17 and later a configuration context is created from the base
                    // context; older versions update the base resources in place.
                    getBaseContext().createConfigurationContext(config);
                } else {
                    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                }

                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, MainActivity.class);
                // If MainActivity is already in the back stack, the activities above it are
                // cleared. This screen then finishes, so Back does not return to login.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                finish();
            }
        }
    }

    @Override
    public void onResponseFailed(TXNetworkEvent event) { }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent event) { }

    // 事件接收处理函数
    @Override
    public void onRecvNativeMessage(TXNativeEvent event) {
        super.onRecvNativeMessage(event);

        // QQ and WeChat sign-in start in onClick, but their result arrives here as a native event.
        // The handlers then read the openid, avatar and nickname held by the SDK helpers.
        if(event.eventType.equals("qq_login")) {
            showLoading();
            thirdLoginQQ();
        } else if(event.eventType.equals("wx_login")) {
            showLoading();
            thirdLoginWx();
        }
    }

    @Override
    protected View inflateContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_login, null);
    }

    @Override
    protected void initView() {
        // Top padding equal to the status bar height keeps the content below the immersive status
        // bar.
        findViewById(R.id.llContainer).setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);

        findViewById(R.id.btnBack).setOnClickListener(this);
        // EditText
        editPhone = findViewById(R.id.editPhone);
        editCode = findViewById(R.id.editCode);

        TextView tvLoginTitle = findViewById(R.id.tvLoginTitle);

        TextView tvXieyi = findViewById(R.id.tvXieyi);
        // Formats xieyi4 with xieyi2 inserted, then makes only the xieyi2 part clickable so it
        // opens the agreement web page.
        String agreementText = String .format(getResources().getString(R.string.xieyi4), getResources().getString(R.string.xieyi2));
        MyClickSpan.setTextHighLightWithClick(tvXieyi, agreementText, getResources().getString(R.string.xieyi2), new View.OnClickListener() {//设置高亮色和点击事件
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebviewActivity.class);
                // The skin parameter is "lan" for the blue skin and "jin" for any other value.
                intent.putExtra("webUrl", Constants.URL_WEB + "id=2&skin=" + (pifu.equals("lan")?"lan":"jin"));
                startActivity(intent);
            }
        });

        btnGetCode = findViewById(R.id.btnGetCode);
        btnGetCode.setOnClickListener(this);
        //登录
        TextView btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);

        findViewById(R.id.tvAli).setOnClickListener(this);
        findViewById(R.id.tvQQ).setOnClickListener(this);
        findViewById(R.id.tvWx).setOnClickListener(this);

        TextView btnRegister = findViewById(R.id.tvRegister);
        btnRegister.setOnClickListener(this);
        btnRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // pifu must be set here, before any toast or the agreement click reads it.
        pifu = TXShareFileUtil.getInstance().getString("pifu", "lan");
        // Two colour sets: one for "lan" and one for every other value.
        if(pifu.equals("lan")) {
            ((ImageButton)findViewById(R.id.btnBack)).setImageResource(R.mipmap.close_4);

            findViewById(R.id.llRootView).setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.white));
            findViewById(R.id.llThirdLogin).setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.bg_skin_1));
            findViewById(R.id.scrollView).setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.bg_skin_1));

            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.color_e5e5e5));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.color_e5e5e5));
            findViewById(R.id.line3).setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.color_e5e5e5));

            btnGetCode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.color_132D6E));
            tvLoginTitle.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.colorPrimaryDark));

            btnLogin.setBackgroundResource(R.drawable.bg_yuyan2);
        } else {
            ((ImageButton)findViewById(R.id.btnBack)).setImageResource(R.mipmap.close_3);

            findViewById(R.id.llRootView).setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.bg_skin_2));
            findViewById(R.id.llThirdLogin).setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.bg_black_skin));
            findViewById(R.id.scrollView).setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.bg_black_skin));

            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.color_344358));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.color_344358));
            findViewById(R.id.line3).setBackgroundColor(ContextCompat.getColor(LoginActivity.this, R.color.color_344358));

            btnGetCode.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.colorPrimaryDark));
            tvLoginTitle.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.color_F1A33C));

            btnLogin.setBackgroundResource(R.drawable.bg_yuyan22);
        }
    }

    @Override
    protected void initData() { }

    @Override
    public boolean handleMessage(Message msg) {
        // Example countdown: the send succeeds and the button shows 60; ticks then show 59, 58
        // down to 0. The next tick makes totalTime -1, which resets it to 60 and enables the
        // button again, about 61 seconds after sending.
        switch (msg.what) {
            case 0:
                // 验证码倒计时
                totalTime--;
                if (totalTime < 0) {
                    totalTime = 60;
                    // Drops any queued tick so a stray message cannot keep counting.
                    mMainHandler.removeMessages(0);

                    btnGetCode.setEnabled(true);
                    btnGetCode.setText("重新获取");
                } else {
                    btnGetCode.setText(totalTime + "秒后重获");
                    // 循环发送
                    mMainHandler.sendEmptyMessageDelayed(0, 1000);
                }
                break;

            case SDK_AUTH_FLAG: {
                // AuthResult parses the map from the SDK. Login goes on only when the status
                // equals "9000" and the code equals "200"; anything else shows an
                // authorisation-failed toast.
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                String resultStatus = authResult.getResultStatus();
                String resultCode = authResult.getResultCode();

                if(TextUtils.equals(resultStatus, "9000") && TextUtils.equals(resultCode, "200")) {
                    showLoading();
                    // Sends the auth code; the response comes back under the URL_THIRD_LOGIN tag.
                    thirdLogin("ali", authResult.getAuthCode());
                } else {
                    TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.shouquanshibai), pifu);
                }
            }
            break;

            case SDK_USER_INFO:
                Bitmap bitmap = (Bitmap) msg.obj;
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnBack) {
            finish();
        } else if(view.getId() == R.id.tvRegister) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if(view == btnGetCode) {
            // An empty trimmed phone shows a toast and sends nothing. Otherwise the countdown
            // starts only once the server accepts the request.
            if(TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.qingshuruphone), TXShareFileUtil.getInstance().getString("pifu", "lan"));
                return;
            } else {
                showLoading();
                getVCode();
            }
        } else if(view.getId() == R.id.btnLogin) {
            // Login needs both trimmed fields non-empty. The phone is checked first, so only one
            // toast shows.
            if(TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.qingshuruphone), TXShareFileUtil.getInstance().getString("pifu", "lan"));
                return;
            }
            if(TextUtils.isEmpty(editCode.getText().toString().trim())) {
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.qingshuruyanzhengma), TXShareFileUtil.getInstance().getString("pifu", "lan"));
                return;
            }
            showLoading();
            login();
        } else if(view.getId() == R.id.tvAli) {
            // Alipay first needs an auth string from the server; the URL_GET_AUTH_INFO branch
            // continues from there.
            showLoading();
            getAuthInfo();
        } else if(view.getId() == R.id.tvQQ) {
            // QQ and WeChat only start their SDK here; the login request itself is sent from
            // onRecvNativeMessage.
            QQApiUtils.getInstance(LoginActivity.this).login(this);
        } else if(view.getId() == R.id.tvWx) {
            WxApiUtils.getOpenId(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录回调的请求码
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QQApiUtils.getInstance(this).qqListener);
        } else if (requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QQApiUtils.getInstance(this).qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each request method below follows one pattern: fill a factory, build the URL with its query
     * string, then send factory.create() with a tag that onResponseSuccess matches.
     */
    private void getVCode() {
        GetCodeFactory factory = new GetCodeFactory();
        // The phone is trimmed the same way as in the empty check in onClick.
        factory.setPhone(editPhone.getText().toString().trim());
        String url = factory.getUrlWithQueryString(Constants.URL_GET_CODE);

        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_GET_CODE);
    }

    private void login() {
        LoginFactory factory = new LoginFactory();
        factory.setPhone(editPhone.getText().toString().trim());
        factory.setCode(editCode.getText().toString().trim());
        String url = factory.getUrlWithQueryString(Constants.URL_LOGIN);

        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_LOGIN);
    }

    private void thirdLogin(String type, String authCode) {
        // curType is set to "ali" whatever type is passed; the only caller passes "ali".
        curType = "ali";
        ThirdLoginFactory factory = new ThirdLoginFactory();
        factory.setType(type);
        factory.setAuthCode(authCode);
        String url = factory.getUrlWithQueryString(Constants.URL_THIRD_LOGIN);

        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_THIRD_LOGIN);
    }

    private void thirdLoginQQ() {
        curType = "qq";
        ThirdLoginFactory factory = new ThirdLoginFactory();
        factory.setType("qq");
        // Reads the openid, avatar and nickname that the QQ helper instance holds after sign-in.
        factory.setOpenid(QQApiUtils.getInstance(this).openid);
        factory.setHead(QQApiUtils.getInstance(LoginActivity.this).head);
        factory.setUsername(QQApiUtils.getInstance(LoginActivity.this).nickName);
        String url = factory.getUrlWithQueryString(Constants.URL_THIRD_LOGIN);

        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_THIRD_LOGIN);
    }

    private void thirdLoginWx() {
        curType = "weixin";
        ThirdLoginFactory factory = new ThirdLoginFactory();
        factory.setType("weixin");
        // The WeChat values come from static fields of WxApiUtils, not from an instance.
        factory.setOpenid(WxApiUtils.openid);
        factory.setHead(WxApiUtils.head);
        factory.setUsername(WxApiUtils.nickName);
        String url = factory.getUrlWithQueryString(Constants.URL_THIRD_LOGIN);

        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_THIRD_LOGIN);
    }

    private void getAuthInfo() {
        // Sent with no phone or code set; the response carries urlCode.
        LoginFactory factory = new LoginFactory();
        String url = factory.getUrlWithQueryString(Constants.URL_GET_AUTH_INFO);

        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_GET_AUTH_INFO);
    }

    private void postPushId() {
        PostPushIdFactory factory = new PostPushIdFactory();
        // Its response matches no branch in onResponseSuccess, so the only effect there is hiding
        // the loading dialog.
        factory.setId(Constants.PUSH_ID);
        String url = factory.getUrlWithQueryString(Constants.URL_UPDATE_PUSHID);

        AppManager.getInstance().makePostRequest(url, factory.create(), Constants.URL_UPDATE_PUSHID);
    }

    private void getUserInfo() {
        FileUploadFactory factory = new FileUploadFactory();
        String url = factory.getUrlWithQueryString(Constants.URL_GET_USERiNFO);
        // A GET request, unlike the others. The "LOGIN" suffix on the tag routes its response to
        // the branch that opens MainActivity.
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_GET_USERiNFO + "LOGIN");
    }
}
