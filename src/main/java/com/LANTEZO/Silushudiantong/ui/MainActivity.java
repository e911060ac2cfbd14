/*
 * Hosts the four-page main screen: a TabHost with four tabs and a non-swipeable ViewPager, kept in
 * step so that a change on one side moves the other. At start it requests the server version and
 * the language list. While logged in, it fetches user info on each resume and sets the resource
 * locale to Chinese or English from the stored language. All network replies arrive in
 * onResponseSuccess, which dispatches on the URL tag passed with each request. A POST_PLAY_INFO
 * native event sends a play count built from AsyncPlayer's static number and type, and the back
 * key must be pressed twice within two seconds to leave.
 */
package com.LANTEZO.Silushudiantong.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import androidx.viewpager.widget.ViewPager;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.base.activity.BaseActivity;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.factory.FileUploadFactory;
import com.LANTEZO.Silushudiantong.factory.PostReadCountFactory;
import com.LANTEZO.Silushudiantong.factory.VersionCheckFactory;
import com.LANTEZO.Silushudiantong.model.LanguageBean;
import com.LANTEZO.Silushudiantong.model.PostReadCountResponseBean;
import com.LANTEZO.Silushudiantong.model.UserInfoBean;
import com.LANTEZO.Silushudiantong.model.VersionInfoBean;
import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;
import com.LANTEZO.Silushudiantong.ui.me.MeDialog;
import com.LANTEZO.Silushudiantong.utils.AsyncPlayer;
import com.LANTEZO.Silushudiantong.view.ScrollabeViewPager;
import com.LANTEZO.Silushudiantong.view.VersionCheckDialog;
import com.LANTEZO.Silushudiantong.view.Yindao4Dialog;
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
 * desc   : 主界面
 */

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener,ViewPager.OnPageChangeListener  {

    private TabHost tabHost;
    private MainTabFragmentAdapter pageAdapter;
    private ScrollabeViewPager viewPager;
    /**
     * True after a first back press; onKeyDown resets it when the next press comes more than 2000
     * ms later.
     */
    private boolean mExitConfirm = false;
    /**
     * Event time of the last back press, taken from KeyEvent.getEventTime.
     */
    private long mLastTime = 0;
    private ImageButton imgBtnMe;

    @Override
    protected View inflateContentView() {
        // Only a logged-in session switches the locale before the layout is inflated, so its
        // strings resolve in that language; any stored language other than "zh" gives English.
        if (AppManager.getInstance().isLogin()) {
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            if (AppManager.getInstance().getLanguage().equals("zh")) {
                configuration.locale = Locale.CHINESE;
            }else {
                configuration.locale = Locale.ENGLISH;
            }

            DisplayMetrics dm = resources.getDisplayMetrics();
            resources.updateConfiguration(configuration, dm);
        }
        return LayoutInflater.from(this).inflate(R.layout.activity_main, null);
    }

    @Override
    protected void initView() {

        imgBtnMe = findViewById(R.id.imgBtnMe);
        //初始化TabHost
        tabHost = findViewById(android.R.id.tabhost);
        //绑定ViewPager
        viewPager = this.findViewById(R.id.pager);
        // The adapter's page order (query, read, listen, discover) must match the order the tabs
        // are added below, because tab and page are linked by index alone.
        pageAdapter = new MainTabFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(this);
        // Swiping is turned off, so pages change only through the tabs.
        viewPager.setScrollble(false);
        // With four pages and an off-screen limit of three, every page is within range of any
        // other, so each fragment stays alive once created.
        viewPager.setOffscreenPageLimit(3);

        imgBtnMe.setOnClickListener(this);

        // setup() must run before addTab when the TabHost is found by id rather than hosted in a
        // TabActivity.
        tabHost.setup();
        tabHost.setOnTabChangedListener(this);

        //4个Tab标签
        tabHost.addTab(tabHost.newTabSpec("查询").setIndicator(getLayoutInflater().inflate(R.layout.tab_query,
                null)).setContent(android.R.id.tabcontent));

        tabHost.addTab(tabHost.newTabSpec("阅览").setIndicator(getLayoutInflater().inflate(R.layout.tab_read,
                null)).setContent(android.R.id.tabcontent));

        tabHost.addTab(tabHost.newTabSpec("听读").setIndicator(getLayoutInflater().inflate(R.layout.tab_listener,
                null)).setContent(android.R.id.tabcontent));

        tabHost.addTab(tabHost.newTabSpec("发现").setIndicator(getLayoutInflater().inflate(R.layout.tab_discover,
                null)).setContent(android.R.id.tabcontent));

        //设置第一个标签页为默认页
        tabHost.setCurrentTab(0);

        // Moves the tab host down by the status bar height so its content starts below the bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, ImmersionBar.getStatusBarHeight(this), 0,0);
        tabHost.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData() {
        //请求版本更新
        checkVersion();
        // Both requests go out at once, and each reply comes back through onResponseSuccess under
        // its own URL tag.
        getLanguage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume while logged in fetches user info again, and the reply to that request
        // stores the language.
        if (AppManager.getInstance().isLogin()) {
            getUserInfo();
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            if (AppManager.getInstance().getLanguage().equals("zh")) {
                configuration.locale = Locale.CHINESE;
            }else {
                configuration.locale = Locale.ENGLISH;
            }

            // On API 17 and above, the configuration is passed to createConfigurationContext;
            // older versions update the base context's resources in place.
            if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                getBaseContext().createConfigurationContext(configuration);
            }else{
                getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
            }
        }
    }

    @Override
    public void onResponseSuccess(String tag, Object result) {
        // Loading is hidden for every successful reply, whatever its tag.
        hideLoading();
        JSONObject jsonObject = (JSONObject) result;
        // The tag is the URL constant given as the last argument to makeGetRequest, so each branch
        // handles one kind of request.
        if (tag.equals(Constants.URL_SET_USER_INFO)) {
            BaseBean bean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
            // A successful user-info update is followed by a fresh fetch of the user info.
            if (bean.code == BaseBean.OK_CODE) {
                getUserInfo();
            }
        }else if (tag.equals(Constants.URL_GET_USERiNFO)) {
            //获取用户信息
            UserInfoBean bean = new Gson().fromJson(jsonObject.toString(), UserInfoBean.class);
            if (bean.code == BaseBean.OK_CODE) {
                // The user data is cached as JSON under "user_info" before the language is
                // recorded.
                TXShareFileUtil.getInstance().putString("user_info", new Gson().toJson(bean.data));
                if (AppManager.getInstance().isLogin()) {
                    Resources resources = getResources();
                    Configuration configuration = resources.getConfiguration();
                    if (AppManager.getInstance().getLanguage().equals("zh")) {
                        configuration.locale = Locale.CHINESE;
                        // Only "zh" or "en" is ever saved; every language value other than "zh" is
                        // stored as "en".
                        TXShareFileUtil.getInstance().putString("language", "zh");
                    }else {
                        configuration.locale = Locale.ENGLISH;
                        TXShareFileUtil.getInstance().putString("language", "en");
                    }

                    if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                    {
                        getBaseContext().createConfigurationContext(configuration);
                    }else{
                        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
                    }

                }
            }

        }else if (tag.equals(Constants.URL_READ_TOTAL)) {

            //阅读计数
            PostReadCountResponseBean bean = new Gson().fromJson(jsonObject.toString(), PostReadCountResponseBean.class);
            // This reply is checked against code 1. After that, the play number and type are
            // cleared, and the server's result decides whether listening is allowed.
            if (bean.code == 1) {
                AsyncPlayer.number = "";
                AsyncPlayer.type = "";
                AppManager.getInstance().setCanLister(bean.data.result);
            }

        }else if (tag.equals(Constants.URL_SERVICE_VERSION)) {
            //更新版本
            VersionInfoBean bean = new Gson().fromJson(jsonObject.toString(), VersionInfoBean.class);
            if (bean.code == BaseBean.OK_CODE) {
                // No dialog appears without a download URL. Example: installed "1.9" and server
                // "1.10" have second parts "9" and "10" of different lengths, so compareVersion
                // returns 1 - 2 = -1 and the dialog is shown.
                if (!TextUtils.isEmpty(bean.data.down_url)) {
                    // Version names are compared part by part as numbers, so "1.10" is newer
                    // than "1.9".
                    if (compareVersion(AndroidUtil.getVersionName(this), bean.data.number) < 0){
                        //弹窗提示
                        new VersionCheckDialog(this).show(bean.data);
                    }
                }
            }
        }else if(tag.equals(Constants.URL_GET_LANGUAGE)) {
            // The language list is cached as JSON under "language_select"; a reply with any other
            // code leaves the earlier cache as it was.
            LanguageBean languageBean = new Gson().fromJson(jsonObject.toString(), LanguageBean.class);
            if (languageBean.code == BaseBean.OK_CODE) {
                TXShareFileUtil.getInstance().putString("language_select", new Gson().toJson(languageBean.data));
            }

        }
    }

    @Override
    public void onRecvNativeMessage(TXNativeEvent event) {
        super.onRecvNativeMessage(event);
        // Other event types go only to the base handler.
        if (event.eventType.equals("POST_PLAY_INFO")) {
            //播放次数
            postReadCount();
        }
    }

    @Override
    public void onResponseFailed(TXNetworkEvent networkEvent) {

        // Only code 9 on the read-count request is acted on; every other failure is ignored, and
        // loading is not hidden.
        JSONObject jsonObject = (JSONObject) networkEvent.response;
        BaseBean bean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
        if (bean.code == 9) {
            if (networkEvent.requestTag.equals(Constants.URL_READ_TOTAL)) {
                AsyncPlayer.number = "";
                AsyncPlayer.type = "";
                // The play info is dropped, listening is blocked, and the server's message is
                // shown in a toast dialog.
                AppManager.getInstance().setCanLister(false);
                hideLoading();
                TXToastUtil.getInstatnce().showToastDialog(bean.msg, pifu);
            }

        }
    }

    @Override
    public void onResponseDataEmpty(TXNetworkEvent networkEvent) {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    @Override
    public void onClick(View v) {
        // Logged-in users get the personal dialog, and everyone else is sent to the login screen.
        if (v == imgBtnMe) {
            if (AppManager.getInstance().isLogin()) {
                new MeDialog(this).show();
            }else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // Tab index and page index are the same number. onPageSelected then sets the same tab
        // again, and TabHost ignores setCurrentTab for the tab already shown, so the two listeners
        // do not loop.
        this.viewPager.setCurrentItem(this.tabHost.getCurrentTab());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.tabHost.setCurrentTab(position);

        // The personal button is shown only on the first page, the query page.
        if (position == 0) {
            imgBtnMe.setVisibility(View.VISIBLE);
        }else {
            imgBtnMe.setVisibility(View.GONE);
        }

        if (position == 2) {
            // The guide dialog opens on the listen page until all three stored flags are true; if
            // any one is missing or false, it is shown again.
            if (!TXShareFileUtil.getInstance().getBoolean("yindao4", false) || !TXShareFileUtil.getInstance().getBoolean("yindao41", false) || !TXShareFileUtil.getInstance().getBoolean("yindao42", false)) {
                new Yindao4Dialog(this).show();
            }

        }

        // Switching to any page except the listen page posts a STOP event on EventBus.
        if (position == 0 || position == 1 || position == 3) {
            //关闭播放
            EventBus.getDefault().post(new TXNativeEvent("STOP"));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * The reply arrives under the tag URL_GET_USERiNFO.
     */
    private void getUserInfo() {
        FileUploadFactory fileUploadFactory = new FileUploadFactory();
        String url = fileUploadFactory.getUrlWithQueryString(Constants.URL_GET_USERiNFO);
        AppManager.getInstance().makeGetRequest(url, fileUploadFactory.create(), Constants.URL_GET_USERiNFO);
    }

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        VersionCheckFactory factory = new VersionCheckFactory();
        // The reported version is the installed version name, as read by the comparison above.
        factory.setVersion(AndroidUtil.getVersionName(this));
        String url = factory.getUrlWithQueryString(Constants.URL_SERVICE_VERSION);
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_SERVICE_VERSION);
    }

    /**
     * Compares dotted version names part by part as numbers: a longer part is larger, a missing
     * part counts as 0.
     */
    private static int compareVersion(String a, String b) {
        // Parts are compared as strings, so numbers of any length fit, provided they are digits
        // with no leading zeros; only the sign of the result matters. Example: in "2.0" against
        // "2", the second side has no part 1, so "0" is used and the result is 0.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            int d = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /**
     * Reads AsyncPlayer's static number and type at the moment of the call.
     */
    private void postReadCount() {
        PostReadCountFactory factory = new PostReadCountFactory();
        factory.setPostInfo(AsyncPlayer.number, AsyncPlayer.type);
        String url = factory.getUrlWithQueryString(Constants.URL_READ_TOTAL);
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_READ_TOTAL);
    }

    private void getLanguage() {
        // PostReadCountFactory is used here without setPostInfo, to build the language-list
        // request.
        PostReadCountFactory factory = new PostReadCountFactory();
        String url = factory.getUrlWithQueryString(Constants.URL_GET_LANGUAGE);
        AppManager.getInstance().makeGetRequest(url, factory.create(), Constants.URL_GET_LANGUAGE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: for presses at 1000 and 2500 ms, the gap is within 2000, the flag is
            // already true, and back is handled normally. A press at 4000 after one at 1000 resets
            // the flag and only shows the message.
            long currentMillis = event.getEventTime();
            if (currentMillis - mLastTime > 2000) {
                mExitConfirm = false;
            }
            mLastTime = currentMillis;
            if (!mExitConfirm) {
                TXToastUtil.getInstatnce().showMessage(getResources().getString(R.string.exit_app), pifu);
                mExitConfirm = true;
                return true;
            }
        }
        // Other keys, and a second back press within the window, fall through to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }
}
