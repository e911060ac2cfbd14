/*
 * Shows the user settings screen, restyles it for one of two skins and lets the user switch app
 * language. initView reads the stored "pifu" skin value and AppManager's current language, then
 * colours every label, divider and button to match. onClick routes taps: most rows open other
 * screens or first send the user to login, the skin button restyles in place and persists the
 * choice, and the language button posts a user-info update. The async callbacks then finish the
 * language switch. Shared state is the "pifu" and "language" preference keys plus the isZh field,
 * which carries the chosen target language from the tap to the success callback.
 */
package com.LANTEZO.Silushudiantong.ui.me;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.FileUploadFactory;
import com.LANTEZO.Silushudiantong.factory.UpdateUserInfoFactory;
import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;
import com.LANTEZO.Silushudiantong.view.YuyanSettingRemindDialog;
import com.google.gson.Gson;
import com.tincent.android.event.TXNativeEvent;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Click handling comes through this activity acting as the listener, so every clickable view
 * registered in initView is dispatched by id in onClick.
 */
public class SettingActivity extends BaseActivity {
    private Button btnYuyanSetting;
    private Button btnChangePifu;
    private TextView tvVersion;
    private TextView tvPifuTip;
    private TextView btnExit;
    private TextView tvXitongyuyanshezhi;
    private TextView tvYiruyushezhi;
    private TextView tvMoshishezhi;
    private TextView tvZhanghaoshezhi;
    private TextView tvGuanyuShezhi;
    private TextView tvYuyanTip;
    /**
     * Target language of the last language tap: false after choosing English, true after choosing
     * Chinese. onResponseSuccess reads it to decide which locale and "language" value to apply, so
     * it must be set on every tap that sends a request.
     */
    private boolean isZh = true;
    @Override
    protected View inflateContentView() {
        // The layout is inflated without a parent view, so its root layout params are not resolved
        // against a container.
        return LayoutInflater.from(this).inflate(R.layout.activity_setting, null);
    }

    @Override
    protected void initView() {
        // Top padding equal to the status bar height keeps the content from sitting under the
        // status bar.
        findViewById(R.id.llContainer).setPadding(0,ImmersionBar.getStatusBarHeight(this),0,0);
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.llAccountSetting).setOnClickListener(this);
        findViewById(R.id.llYuyanSetting).setOnClickListener(this);
        findViewById(R.id.llGuanyuShezhi).setOnClickListener(this);
        tvVersion =  findViewById(R.id.tvVersion);
        tvXitongyuyanshezhi =  findViewById(R.id.tvXitongyuyanshezhi);
        tvYiruyushezhi =  findViewById(R.id.tvYiruyushezhi);
        tvMoshishezhi =  findViewById(R.id.tvMoshishezhi);
        tvZhanghaoshezhi =  findViewById(R.id.tvZhanghaoshezhi);
        tvGuanyuShezhi =  findViewById(R.id.tvGuanyuShezhi);
        tvPifuTip =  findViewById(R.id.tvPifuTip);
        tvYuyanTip =  findViewById(R.id.tvYuyanTip);
        btnExit =  findViewById(R.id.btnExit);
        btnYuyanSetting =  findViewById(R.id.btnYuyanSetting);
        btnChangePifu =  findViewById(R.id.btnChangePifu);
        btnChangePifu.setOnClickListener(this);
        btnYuyanSetting.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        // The exit button and the language icon are set only when user info exists with a
        // non-empty token; otherwise the exit button is hidden and the language button keeps its
        // layout background.
        if (null!=AppManager.getInstance().getUserInfo()&&!TextUtils.isEmpty(AppManager.getInstance().getUserInfo().token)){
            btnExit.setVisibility(View.VISIBLE);
            // Settled icons are zhong for Chinese and ying1 for English; onClick uses different
            // icons (ying, zhong1) while a change is pending.
            if (AppManager.getInstance().getLanguage().equals("zh")){
                btnYuyanSetting.setBackgroundResource(R.mipmap.zhong);
            }else {
                btnYuyanSetting.setBackgroundResource(R.mipmap.ying1);
            }
        }else {
            btnExit.setVisibility(View.GONE);
        }
        // The skin preference defaults to "lan", so a missing value gives the light blue look; any
        // stored value other than "lan", such as "jin", selects the dark gold branch.
        if (TXShareFileUtil.getInstance().getString("pifu","lan").equals("lan")){
            tvPifuTip.setText(getResources().getString(R.string.wode_jinglan));
            if (AppManager.getInstance().getLanguage().equals("zh")){
                btnChangePifu.setBackgroundResource(R.mipmap.jianlan);
            }else {
                btnChangePifu.setBackgroundResource(R.mipmap.jianlan1);
            }
            tvVersion.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryLight));
            tvPifuTip.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryLight));
            tvYuyanTip.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryLight));
            btnExit.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
            btnExit.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
            tvXitongyuyanshezhi.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
            tvYiruyushezhi.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
            tvMoshishezhi.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
            tvZhanghaoshezhi.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
            tvGuanyuShezhi.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this,R.color.color_e5e5e5));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this,R.color.color_e5e5e5));
            findViewById(R.id.line3).setBackgroundColor(ContextCompat.getColor(this,R.color.color_e5e5e5));
            findViewById(R.id.line4).setBackgroundColor(ContextCompat.getColor(this,R.color.color_e5e5e5));
            findViewById(R.id.line5).setBackgroundColor(ContextCompat.getColor(this,R.color.color_e5e5e5));
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_white_2r);
        }else {
            tvPifuTip.setText(getResources().getString(R.string.wode_anjin));
            if (AppManager.getInstance().getLanguage().equals("zh")){
                btnChangePifu.setBackgroundResource(R.mipmap.anjin);
            }else {
                btnChangePifu.setBackgroundResource(R.mipmap.anjin1);
            }
            tvPifuTip.setTextColor(ContextCompat.getColor(this,R.color.color_F1A33C));
            tvYuyanTip.setTextColor(ContextCompat.getColor(this,R.color.color_F1A33C));
            tvVersion.setTextColor(ContextCompat.getColor(this,R.color.color_F1A33C));
            btnExit.setBackgroundColor(ContextCompat.getColor(this,R.color.color_162B6B));
            btnExit.setTextColor(ContextCompat.getColor(this,R.color.color_B2BBCC));
            tvXitongyuyanshezhi.setTextColor(ContextCompat.getColor(this,R.color.color_B2BBCC));
            tvYiruyushezhi.setTextColor(ContextCompat.getColor(this,R.color.color_B2BBCC));
            tvMoshishezhi.setTextColor(ContextCompat.getColor(this,R.color.color_B2BBCC));
            tvZhanghaoshezhi.setTextColor(ContextCompat.getColor(this,R.color.color_B2BBCC));
            tvGuanyuShezhi.setTextColor(ContextCompat.getColor(this,R.color.color_B2BBCC));
            findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this,R.color.color_293648));
            findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this,R.color.color_293648));
            findViewById(R.id.line3).setBackgroundColor(ContextCompat.getColor(this,R.color.color_293648));
            findViewById(R.id.line4).setBackgroundColor(ContextCompat.getColor(this,R.color.color_293648));
            findViewById(R.id.line5).setBackgroundColor(ContextCompat.getColor(this,R.color.color_293648));
            findViewById(R.id.llForSkin2).setBackgroundResource(R.drawable.bg_222b3b_2r);
        }
        // The version label is the package version name with a "V " prefix, for example "V 1.2.0"
        // for version name 1.2.0.
        tvVersion.setText("V " + AndroidUtil.getVersionName(this));
        // Any language value other than "zh" is shown as English here.
        if (AppManager.getInstance().getLanguage().equals("zh")){
            tvYuyanTip.setText(getResources().getString(R.string.wode_zhongwen));
        }else {
            tvYuyanTip.setText(getResources().getString(R.string.wode_ying));
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent netEvent) {

    }

    @Override
    public void onResponseFailed(TXNetworkEvent netEvent) {
        // Only the language update request is handled. The "language" preference is written only
        // on success, so the icon is put back from AppManager's current language; for example a
        // failed switch from Chinese shows zhong again in place of the pending ying.
        if (netEvent.requestTag.equals(Constants.URL_SET_USER_INFO+"CHANGE")){
            btnYuyanSetting.setBackgroundResource(AppManager.getInstance().getLanguage().equals("zh") ? R.mipmap.zhong : R.mipmap.ying1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.btnBack){
            finish();
        }else if (v.getId()==R.id.btnExit){ //退出
            // Logging out clears AppManager's data and closes the screen without opening login.
            AppManager.getInstance().cleanData();
            finish();
        }else if (v.getId()==R.id.btnYuyanSetting){ //语言设置
            // A logged-out user is sent to login and no request is made.
            if (AppManager.getInstance().isLogin()){
                showLoading();
                // Example: with language "zh" the button shows ying, "en" is requested and isZh
                // becomes false; on success English is applied and "en" is stored.
                if (AppManager.getInstance().getLanguage().equals("zh")){//切换英文
                    btnYuyanSetting.setBackgroundResource(R.mipmap.ying);
                    updateYuelan("en");
                    isZh = false;
                }else { //中文
                    btnYuyanSetting.setBackgroundResource(R.mipmap.zhong1);
                    updateYuelan("zh");
                    isZh = true;
                }
            }else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }else if (v.getId()==R.id.llAccountSetting){//账号设置
            // Account and voice settings need a login; the about screen below opens either way.
            if (AppManager.getInstance().isLogin()){
                startActivity(new Intent(this, AccountSettingActivity.class));
            }else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }else if (v.getId()==R.id.llYuyanSetting){//语音播报设置
            if (AppManager.getInstance().isLogin()){
                startActivity(new Intent(this, FanyiYuyanSettingActivity.class));
            }else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }else if (v.getId()==R.id.llGuanyuShezhi){//关于设置
            startActivity(new Intent(this, AboutAppActivity.class));
        } else if (v.getId()==R.id.btnChangePifu){//换皮肤
            // The current skin is read from the preference on each tap, so the button toggles
            // between "lan" and "jin" and the new value is stored before the toast reads it back.
            if (TXShareFileUtil.getInstance().getString("pifu","lan").equals("lan")){//切换为暗金主题
                tvPifuTip.setTextColor(ContextCompat.getColor(this,R.color.color_F1A33C));
                tvYuyanTip.setTextColor(ContextCompat.getColor(this,R.color.color_F1A33C));
                if (AppManager.getInstance().getLanguage().equals("zh")){
                    btnChangePifu.setBackgroundResource(R.mipmap.anjin);
                }else {
                    btnChangePifu.setBackgroundResource(R.mipmap.anjin1);
                }
                tvXitongyuyanshezhi.setTextColor(ContextCompat.getColor(this,R.color.color_B2BBCC));
                tvYiruyushezhi.setTextColor(ContextCompat.getColor(this,R.color.color_B2BBCC));
                tvMoshishezhi.setTextColor(ContextCompat.getColor(this,R.color.color_B2BBCC));
                tvZhanghaoshezhi.setTextColor(ContextCompat.getColor(this,R.color.color_B2BBCC));
                tvGuanyuShezhi.setTextColor(ContextCompat.getColor(this,R.color.color_B2BBCC));
                TXShareFileUtil.getInstance().putString("pifu","jin");
                btnExit.setTextColor(ContextCompat.getColor(this,R.color.color_B2BBCC));
                btnExit.setBackgroundColor(ContextCompat.getColor(this,R.color.color_162B6B));
                // Divider and panel colours here differ from those initView uses for the same
                // skin, so the screen looks slightly different after it is reopened.
                findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this,R.color.color_1D212D));
                findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this,R.color.color_1D212D));
                findViewById(R.id.line3).setBackgroundColor(ContextCompat.getColor(this,R.color.color_1D212D));
                findViewById(R.id.line4).setBackgroundColor(ContextCompat.getColor(this,R.color.color_1D212D));
                findViewById(R.id.line5).setBackgroundColor(ContextCompat.getColor(this,R.color.color_1D212D));
                findViewById(R.id.llForSkin2).setBackgroundColor(ContextCompat.getColor(this,R.color.color_222B38));
                tvPifuTip.setText(getResources().getString(R.string.wode_anjin));
                // Posting the new skin name on the default EventBus lets any subscriber restyle
                // itself without reading the preference.
                EventBus.getDefault().post(new TXNativeEvent("jin"));
                // The second toast argument is the skin value just written, "jin" in this branch.
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.wode_anjin),TXShareFileUtil.getInstance().getString("pifu","lan"));
            }else {//切换为鲜亮
                tvPifuTip.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryLight));
                tvYuyanTip.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryLight));
                if (AppManager.getInstance().getLanguage().equals("zh")){
                    btnChangePifu.setBackgroundResource(R.mipmap.jianlan);
                }else {
                    btnChangePifu.setBackgroundResource(R.mipmap.jianlan1);
                }
                tvXitongyuyanshezhi.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
                tvYiruyushezhi.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
                tvMoshishezhi.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
                tvZhanghaoshezhi.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
                tvGuanyuShezhi.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
                // Storing "lan" makes the next initView and the next toggle take the light branch.
                TXShareFileUtil.getInstance().putString("pifu","lan");
                btnExit.setTextColor(ContextCompat.getColor(this,R.color.colorPrimaryDark));
                btnExit.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
                findViewById(R.id.line1).setBackgroundColor(ContextCompat.getColor(this,R.color.color_e5e5e5));
                findViewById(R.id.line2).setBackgroundColor(ContextCompat.getColor(this,R.color.color_e5e5e5));
                findViewById(R.id.line3).setBackgroundColor(ContextCompat.getColor(this,R.color.color_e5e5e5));
                findViewById(R.id.line4).setBackgroundColor(ContextCompat.getColor(this,R.color.color_e5e5e5));
                findViewById(R.id.line5).setBackgroundColor(ContextCompat.getColor(this,R.color.color_e5e5e5));
                findViewById(R.id.llForSkin2).setBackgroundColor(ContextCompat.getColor(this,R.color.white));
                tvPifuTip.setText(getResources().getString(R.string.wode_jinglan));
                EventBus.getDefault().post(new TXNativeEvent("lan"));
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.wode_jinglan),TXShareFileUtil.getInstance().getString("pifu","lan"));
            }
        }
    }

    /**
     * Builds a user-info update carrying only the language code ("zh" or "en") and posts it
     * through AppManager. The tag is the update URL plus "CHANGE", which both response callbacks
     * match on to tell this request apart.
     */
    private void updateYuelan(String lan){
        UpdateUserInfoFactory updateUserInfoFactory = new UpdateUserInfoFactory();
        updateUserInfoFactory.setLanguage(lan);
        String url = updateUserInfoFactory.getUrlWithQueryString(Constants.URL_SET_USER_INFO);
        AppManager.getInstance().makePostRequest(url, updateUserInfoFactory.create(), Constants.URL_SET_USER_INFO+"CHANGE");
    }

    @Override
    public void onResponseSuccess(String callbackKey, Object result) {
        // Loading is hidden for every successful response, including the user-info refresh that
        // has no branch of its own below.
        hideLoading();
        JSONObject jsonObject = (JSONObject) result;
        if (callbackKey.equals(Constants.URL_SET_USER_INFO+"CHANGE")){
            // The response JSON is re-serialised and parsed by Gson into BaseBean to read its
            // code.
            BaseBean baseBean = new Gson().fromJson(jsonObject.toString(),BaseBean.class);
            // Only code 1 applies the change. Any other code reaches onResponseFailed, which puts
            // back the icon set in onClick.
            if (baseBean.code==BaseBean.OK_CODE){
                // A fresh user-info request is sent before the locale is changed; its response
                // only hides loading in this class.
                getUserInfo();
                // The locale is written into the activity's current Resources configuration, then
                // applied through setLocale and createConfigurationContext on API 17 and above or
                // updateConfiguration on older versions.
                Configuration configuration = getResources().getConfiguration();
                //设置应用语言类型
                if (isZh){
                    configuration.locale = Locale.CHINESE;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//4.2以后versioncode17，所以4.2以上版本调用上面的方法，
                        configuration.setLocale(Locale.CHINESE);
                        getBaseContext().createConfigurationContext(configuration);
                    }else {//4.1---4.0调用下面的方法，
                        getBaseContext().getResources().updateConfiguration(configuration,getBaseContext().getResources().getDisplayMetrics());
                    }
                    // Persisting "zh" under "language" is what makes the choice survive; the
                    // English branch stores "en" in the same way.
                    TXShareFileUtil.getInstance().putString("language", "zh");
                }else {
                    configuration.locale = Locale.ENGLISH;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//4.2以后versioncode17，所以4.2以上版本调用上面的方法，
                        configuration.setLocale(Locale.ENGLISH);
                        getBaseContext().createConfigurationContext(configuration);
                    }else {//4.1---4.0调用下面的方法，
                        getBaseContext().getResources().updateConfiguration(configuration,getBaseContext().getResources().getDisplayMetrics());
                    }
                    TXShareFileUtil.getInstance().putString("language", "en");
                }
                // The dialog is told the chosen language so it can present its notice to match.
                new YuyanSettingRemindDialog(this).show(isZh);
            }
        }
    }

    /**
     * Requests the current user info with a GET built by FileUploadFactory, tagged with the
     * user-info URL so its response can be told apart from the language update.
     */
    private void getUserInfo(){
        FileUploadFactory fileUploadFactory = new FileUploadFactory();
        String url = fileUploadFactory.getUrlWithQueryString(Constants.URL_GET_USERiNFO);
        AppManager.getInstance().makeGetRequest(url, fileUploadFactory.create(), Constants.URL_GET_USERiNFO);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false means no message is consumed here.
        return false;
    }
}
