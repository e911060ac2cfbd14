/*
 * Base class for the app's activities. It applies the stored language when logged in, sets up the
 * immersion bar, requests missing runtime permissions, and reminds the user when notifications or
 * the network are off. It also repaints shared views for the "lan" or other skin, both in onResume
 * and when a native "lan"/"jin" event arrives. Network replies are read as a BaseBean first, and
 * its code decides whether the subclass gets onResponseSuccess, onResponseFailed or
 * onResponseDataEmpty, or whether local data is cleared instead. onCreate must run before onResume
 * and onDestroy, because it creates the dialog and immersion bar those methods use.
 */
package com.LANTEZO.Silushudiantong.base.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.LANTEZO.Silushudiantong.R;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.LANTEZO.Silushudiantong.base.model.BaseBean;
import com.LANTEZO.Silushudiantong.ui.login.LoginActivity;
import com.LANTEZO.Silushudiantong.utils.YuYanUtils;
import com.LANTEZO.Silushudiantong.view.NoNetworkDialog;
import com.LANTEZO.Silushudiantong.view.NotifyRemindDialog;
import com.google.gson.Gson;
import com.tincent.android.activity.AbsActivity;
import com.tincent.android.event.TXNativeEvent;
import com.tincent.android.event.TXNetworkEvent;
import com.tincent.android.utils.AndroidUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.view.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AbsActivity {

    /**
     * Created in onCreate and released in onDestroy, which dereferences it without a null check.
     */
    protected ImmersionBar immersionBar;
    /**
     * Read from the shared-file key "pifu", defaulting to "lan", and re-read in every onResume.
     * Any value other than "lan" selects the second skin there.
     */
    protected String pifu; //皮肤：lan 或 jin
    /**
     * Passed to requestPermissions in checkPermission and matched in onRequestPermissionsResult,
     * so results carrying other request codes skip the directory step.
     */
    private static final int REQUEST_PERMISSION = 10000;

    //标题背景
    public View viewTopBg;

    /**
     * One instance per activity, so the isShowing check in onResume can stop the same dialog being
     * shown twice.
     */
    private NoNetworkDialog noNetworkDialog;

    /**
     * Attaches the context returned by YuYanUtils instead of the raw one, so this activity's
     * resources come from that wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(YuYanUtils.attachBaseContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate, so the skin name is already set when the parent class's
        // onCreate runs.
        pifu = TXShareFileUtil.getInstance().getString("pifu","lan");

        // The stored language is only applied while logged in. "zh" maps to Locale.CHINESE and
        // every other value, including an empty one, maps to Locale.ENGLISH.
        if(AppManager.getInstance().isLogin()){
            // The locale is assigned directly on the Configuration object that getResources()
            // returns.
            Configuration config = getResources().getConfiguration();
            if(AppManager.getInstance().getLanguage().equals("zh")){
                config.locale = Locale.CHINESE;
            }else{
                config.locale = Locale.ENGLISH;
            }
            // From API 17 the configuration goes through createConfigurationContext. Older systems
            // push it into the base context's resources with updateConfiguration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getBaseContext().createConfigurationContext(config);
            }else{
                Resources resources = getBaseContext().getResources();
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }

        // Runs after the skin and locale steps above, so those happen before AbsActivity's own
        // setup.
        super.onCreate(savedInstanceState);
        /**
         * init immersion bar
         */
        immersionBar = ImmersionBar.with(this);
        // statusBarDarkFont(false) keeps light status-bar content, and init() applies the settings
        // to this activity.
        immersionBar
                .statusBarDarkFont(false)
                .navigationBarWithKitkatEnable(false)
                .init();

        /**
         * request permission
         */
        checkPermission();

        /**
         * 若未开启通知或关闭了通知 则提示开启
         */
        if(!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // Checked on each onCreate, so every new activity shows the reminder again while
            // notifications stay disabled.
            new NotifyRemindDialog(BaseActivity.this).show();
        }

        // Must exist before onResume, which calls isShowing on it without a null check.
        noNetworkDialog = new NoNetworkDialog(BaseActivity.this);

    }

    /**
     * 权限申请的回调
     * @param requestCode  请求码
     * @param permissions  权限集合
     * @param grantResults  权限结果集合
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry of the result arrays is examined. If INTERNET was also missing, it
        // sits at index 0 ahead of WRITE_EXTERNAL_STORAGE, and this branch does not create the
        // directory.
        if(requestCode == REQUEST_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
                //创建文件夹
                AppManager.getInstance().createAppDir(BaseActivity.this);
            }

        }
        // Still forwarded to the parent class for every request code, including
        // REQUEST_PERMISSION.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bar built in onCreate after the parent's teardown.
        immersionBar.destroy();
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Shown on every resume while disconnected. The isShowing check stops a second show when
        // the dialog is already up, for example after returning from another screen.
        if (!noNetworkDialog.isShowing() && !AndroidUtil.isNetworkConnected(BaseActivity.this)) {
            noNetworkDialog.show();
        }

        // Same language step as in onCreate, repeated so that a language changed while this
        // activity was in the background is applied when it comes back.
        if(AppManager.getInstance().isLogin()){
            Configuration config = getResources().getConfiguration();
            if(AppManager.getInstance().getLanguage().equals("zh")){
                config.locale = Locale.CHINESE;
            }else{
                config.locale = Locale.ENGLISH;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                getBaseContext().createConfigurationContext(config);
            }else{
                Resources resources = getBaseContext().getResources();
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }

        // Re-read so that a skin switched on another screen takes effect when this one resumes.
        pifu = TXShareFileUtil.getInstance().getString("pifu","lan");

        //刷新皮肤
        if(pifu.equals("lan")){
            // llForSkin and llForSkin1 are optional. findViewById returns null when a layout lacks
            // them, so layouts without these panels pass through.
            if(mLayoutContainer.findViewById(R.id.llForSkin)!= null){
                mLayoutContainer.findViewById(R.id.llForSkin).setBackgroundResource(R.drawable.bg_white_2r);
            }
            if(mLayoutContainer.findViewById(R.id.llForSkin1)!= null){
                mLayoutContainer.findViewById(R.id.llForSkin1).setBackgroundResource(R.drawable.bg_white_2r);
            }
            // imgTop and mLayoutContainer are inherited and used without null checks, so every
            // subclass layout must provide them.
            imgTop.setBackgroundResource(R.mipmap.title_bg_skin_1);
            mLayoutContainer.setBackgroundColor(ContextCompat.getColor(BaseActivity.this, R.color.bg_skin_1));

            // Tab views exist only in layouts with a tab bar. Only the TextView is null-checked,
            // so a layout that has txtQueryTab must also contain imgQuery.
            TextView txtQueryTab =  mLayoutContainer.findViewById(R.id.txtQueryTab);
            ImageView imgQuery =  mLayoutContainer.findViewById(R.id.imgQuery);
            if(txtQueryTab != null){
                imgQuery.setImageResource(R.drawable.tab_query_icon);

                // The colour selector gives the tab text its state-dependent colours; the _1
                // variant is used for the second skin.
                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector);
                txtQueryTab.setTextColor(csl);
            }

            TextView txtReadTab =  mLayoutContainer.findViewById(R.id.txtReadTab);
            ImageView imgRead =  mLayoutContainer.findViewById(R.id.imgRead);
            if(txtReadTab != null){
                imgRead.setImageResource(R.drawable.tab_read_icon);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector);
                txtReadTab.setTextColor(csl);
            }

            TextView txtListerTab =  mLayoutContainer.findViewById(R.id.txtListerTab);
            ImageView imgLister =  mLayoutContainer.findViewById(R.id.imgLister);
            if(txtListerTab != null){
                imgLister.setImageResource(R.drawable.tab_listen_icon);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector);
                txtListerTab.setTextColor(csl);
            }

            TextView txtDiscoverTab =  mLayoutContainer.findViewById(R.id.txtDiscoverTab);
            ImageView imgDiscover =  mLayoutContainer.findViewById(R.id.imgDiscover);
            if(txtDiscoverTab != null){
                imgDiscover.setImageResource(R.drawable.tab_discover_icon);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector);
                txtDiscoverTab.setTextColor(csl);

            }

        }else{
            // Unlike the "lan" branch, the two panels get different drawables here, bg_151821_2r
            // and bg_222b3b_2r.
            if(mLayoutContainer.findViewById(R.id.llForSkin)!= null){
                mLayoutContainer.findViewById(R.id.llForSkin).setBackgroundResource(R.drawable.bg_151821_2r);
            }
            if(mLayoutContainer.findViewById(R.id.llForSkin1)!= null){
                mLayoutContainer.findViewById(R.id.llForSkin1).setBackgroundResource(R.drawable.bg_222b3b_2r);
            }
            imgTop.setBackgroundResource(R.mipmap.title_bg_skin_2);
            // onRecvNativeMessage uses bg_skin_2 for its "jin" case, so the two paths set
            // different background colours for the second skin.
            mLayoutContainer.setBackgroundColor(ContextCompat.getColor(BaseActivity.this, R.color.bg_black_skin2));

            // Same lookups as the "lan" branch. Only the icon drawables and the selector switch to
            // their _1 variants.
            TextView txtQueryTab =  mLayoutContainer.findViewById(R.id.txtQueryTab);
            ImageView imgQuery =  mLayoutContainer.findViewById(R.id.imgQuery);
            if(txtQueryTab != null){
                imgQuery.setImageResource(R.drawable.tab_query_icon1);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector1);
                txtQueryTab.setTextColor(csl);
            }

            TextView txtReadTab =  mLayoutContainer.findViewById(R.id.txtReadTab);
            ImageView imgRead =  mLayoutContainer.findViewById(R.id.imgRead);
            if(txtReadTab != null){
                imgRead.setImageResource(R.drawable.tab_read_icon1);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector1);
                txtReadTab.setTextColor(csl);
            }

            TextView txtListerTab =  mLayoutContainer.findViewById(R.id.txtListerTab);
            ImageView imgLister =  mLayoutContainer.findViewById(R.id.imgLister);
            if(txtListerTab != null){
                imgLister.setImageResource(R.drawable.tab_listen_icon1);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector1);
                txtListerTab.setTextColor(csl);
            }

            TextView txtDiscoverTab =  mLayoutContainer.findViewById(R.id.txtDiscoverTab);
            ImageView imgDiscover =  mLayoutContainer.findViewById(R.id.imgDiscover);
            if(txtDiscoverTab != null){
                imgDiscover.setImageResource(R.drawable.tab_discover_icon1);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector1);
                txtDiscoverTab.setTextColor(csl);
            }

        }

    }

    /**
     * 网络响应
     *
     * @param event 网络事件
     */
    @Override
    public void onRecvNetworkResponse(TXNetworkEvent event) {
        // Anything other than HTTP 200 skips parsing: it hides loading and reports failure with
        // the raw event.
        if (event.statusCode == 200) {
            // The emptiness test uses the response's string form, so both null and an empty string
            // go to onResponseDataEmpty.
            if (event.response != null && event.response.toString().length() > 0) {
                // contentView becomes visible before the code is checked, so it stays visible even
                // for error codes.
                contentView.setVisibility(View.VISIBLE);
                // The cast requires the response object to be a JSONObject; any other type throws
                // ClassCastException here.
                JSONObject jsonObject = (JSONObject) event.response;

                // Gson is used only to read the code. Subclasses receive the original response
                // object, not the BaseBean.
                BaseBean baseBean = new Gson().fromJson(jsonObject.toString(), BaseBean.class);
                // Code -1 clears local data and hides loading but calls no subclass callback, so
                // the caller sees neither success nor failure.
                if(baseBean.code == -1){
                    AppManager.getInstance().cleanData();
                    hideLoading();
                }else if(baseBean.code == 8){  //登录失效，重新登录
                    // Code 8 hides loading, clears local data, then opens LoginActivity on top of
                    // this activity without finishing it.
                    hideLoading();
                    AppManager.getInstance().cleanData();
                    startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                }else if(baseBean.code == BaseBean.OK_CODE){  //请求成功
                    // On success hideLoading is not called here, so the subclass's
                    // onResponseSuccess is responsible for it.
                    onResponseSuccess(event.requestTag, event.response);
                }else{
                    // Any other code, such as 1 or 500 inside a 200 reply, hides loading and goes
                    // to onResponseFailed with the original event.
                    hideLoading();
                    onResponseFailed(event);
                }

            } else {
                hideLoading();
                onResponseDataEmpty(event);
            }
        } else {
            hideLoading();
            onResponseFailed(event);
        }
    }

    @Override
    public void onRecvNativeMessage(TXNativeEvent event) {

        // The parent handles the event first. Only the event types "lan" and "jin" repaint views;
        // all others stop after super.
        super.onRecvNativeMessage(event);
        // The pifu field is not changed here; onResume re-reads the stored value.
        if(event.eventType.equals("lan")){
            // Same optional panel lookups and null checks as in onResume.
            if(mLayoutContainer.findViewById(R.id.llForSkin)!= null){
                mLayoutContainer.findViewById(R.id.llForSkin).setBackgroundResource(R.drawable.bg_white_2r);
            }
            if(mLayoutContainer.findViewById(R.id.llForSkin1)!= null){
                mLayoutContainer.findViewById(R.id.llForSkin1).setBackgroundResource(R.drawable.bg_white_2r);
            }
            imgTop.setBackgroundResource(R.mipmap.title_bg_skin_1);
            mLayoutContainer.setBackgroundColor(ContextCompat.getColor(BaseActivity.this, R.color.bg_skin_1));

            TextView txtQueryTab =  mLayoutContainer.findViewById(R.id.txtQueryTab);
            ImageView imgQuery =  mLayoutContainer.findViewById(R.id.imgQuery);
            if(txtQueryTab != null){
                imgQuery.setImageResource(R.drawable.tab_query_icon);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector);
                txtQueryTab.setTextColor(csl);
            }

            TextView txtReadTab =  mLayoutContainer.findViewById(R.id.txtReadTab);
            ImageView imgRead =  mLayoutContainer.findViewById(R.id.imgRead);
            if(txtReadTab != null){
                imgRead.setImageResource(R.drawable.tab_read_icon);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector);
                txtReadTab.setTextColor(csl);
            }

            TextView txtListerTab =  mLayoutContainer.findViewById(R.id.txtListerTab);
            ImageView imgLister =  mLayoutContainer.findViewById(R.id.imgLister);
            if(txtListerTab != null){
                imgLister.setImageResource(R.drawable.tab_listen_icon);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector);
                txtListerTab.setTextColor(csl);
            }

            TextView txtDiscoverTab =  mLayoutContainer.findViewById(R.id.txtDiscoverTab);
            ImageView imgDiscover =  mLayoutContainer.findViewById(R.id.imgDiscover);
            if(txtDiscoverTab != null){
                imgDiscover.setImageResource(R.drawable.tab_discover_icon);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector);
                txtDiscoverTab.setTextColor(csl);

            }
        }else if(event.eventType.equals("jin")){

            // The panel and tab drawables match onResume's second-skin branch.
            if(mLayoutContainer.findViewById(R.id.llForSkin)!= null){
                mLayoutContainer.findViewById(R.id.llForSkin).setBackgroundResource(R.drawable.bg_151821_2r);
            }
            if(mLayoutContainer.findViewById(R.id.llForSkin1)!= null){
                mLayoutContainer.findViewById(R.id.llForSkin1).setBackgroundResource(R.drawable.bg_222b3b_2r);
            }
            imgTop.setBackgroundResource(R.mipmap.title_bg_skin_2);
            // bg_skin_2 here, where onResume uses bg_black_skin2.
            mLayoutContainer.setBackgroundColor(ContextCompat.getColor(BaseActivity.this, R.color.bg_skin_2));

            TextView txtQueryTab =  mLayoutContainer.findViewById(R.id.txtQueryTab);
            ImageView imgQuery =  mLayoutContainer.findViewById(R.id.imgQuery);
            if(txtQueryTab != null){
                imgQuery.setImageResource(R.drawable.tab_query_icon1);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector1);
                txtQueryTab.setTextColor(csl);
            }

            TextView txtReadTab =  mLayoutContainer.findViewById(R.id.txtReadTab);
            ImageView imgRead =  mLayoutContainer.findViewById(R.id.imgRead);
            if(txtReadTab != null){
                imgRead.setImageResource(R.drawable.tab_read_icon1);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector1);
                txtReadTab.setTextColor(csl);
            }

            TextView txtListerTab =  mLayoutContainer.findViewById(R.id.txtListerTab);
            ImageView imgLister =  mLayoutContainer.findViewById(R.id.imgLister);
            if(txtListerTab != null){
                imgLister.setImageResource(R.drawable.tab_listen_icon1);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector1);
                txtListerTab.setTextColor(csl);
            }

            TextView txtDiscoverTab =  mLayoutContainer.findViewById(R.id.txtDiscoverTab);
            ImageView imgDiscover =  mLayoutContainer.findViewById(R.id.imgDiscover);
            if(txtDiscoverTab != null){
                imgDiscover.setImageResource(R.drawable.tab_discover_icon1);

                @SuppressLint("UseCompatLoadingForColorStateLists")
                ColorStateList csl= ContextCompat.getColorStateList(BaseActivity.this, R.color.tabs_txtcolor_selector1);
                txtDiscoverTab.setTextColor(csl);
            }
        }
    }



    /**
     * response success
     *
     * @param tag
     * @param response
     */
    public abstract void onResponseSuccess(String tag, Object response);


    /**
     * response failed
     *
     * @param event
     */
    public abstract void onResponseFailed(TXNetworkEvent event);

    /**
     * response data is null
     *
     * @param event
     */
    public abstract void onResponseDataEmpty(TXNetworkEvent event);


    /**
     * 版本6.0以上的系统需要申请运行时权限
     */
    protected boolean checkPermission() {
        /** request permission start
         * 申请权限列表
         */
        // 验证当前SDK版本是否不低于23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Collects only permissions that are missing and for which no rationale is due. A
            // permission the user already declined, which needs a rationale, is not requested
            // again.
            List<String> permissions = new ArrayList<String>();

            // 申请网络访问权限列表
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                // 若当前权限没有准许过，则无需说明注册原因
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.INTERNET)) {
                    // INTERNET is added only when checkSelfPermission reports it as not granted.
                    permissions.add(Manifest.permission.INTERNET);
                }
            }

            // 申请读写权限列表
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Write and read storage are requested together, with the grant of write deciding.
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // READ_EXTERNAL_STORAGE is not checked on its own; it follows the write check.
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            } else {
                //创建文件夹
                AppManager.getInstance().createAppDir(BaseActivity.this);
            }

            // 申请读取麦克风权限列表
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // 若当前权限没有准许过，则无需说明注册原因
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                }
            }

            // 申请电话权限列表
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // 若当前权限没有准许过，则无需说明注册原因
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    permissions.add(Manifest.permission.READ_PHONE_STATE);
                }
            }

            // 申请位置权限列表
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 若当前权限没有准许过，则无需说明注册原因
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }
            // Fine location is checked separately from coarse location, so either one can be
            // requested without the other.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 若当前权限没有准许过，则无需说明注册原因
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }

            // 申请相机权限列表
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // 若当前权限没有准许过，则无需说明注册原因
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    permissions.add(Manifest.permission.CAMERA);
                }
            }

            // An empty list means nothing can be requested now, and the method falls through to
            // return true.
            if (permissions.size() != 0) {
                /**向用户申请权限。
                 * 第二个参数为需要提示权限的数组，类型:[String]。
                 * 第三个参数为请求码。
                 * 该方法是异步方法，不会返回申请结果。
                 */
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), REQUEST_PERMISSION);
                // false means a request is pending and its answer arrives later in
                // onRequestPermissionsResult. onCreate ignores this value. On systems below API 23
                // nothing is checked, true is returned, and the app directory is not created here.
                return false;
            }
        }
        // request permission end
        return true;

    }
}
