/*
 * Process-wide singleton that creates storage directories, sends signed HTTP requests and reads
 * the logged-in user from shared preferences. init stores a context and creates the directories
 * when external storage is mounted and writable. Both request methods hand url, method, params,
 * APP_SECRET and Constants.DBG_ENV to the signer and set client headers before sending under a
 * caller tag. User state exists only as JSON under the "user_info" key. getUserInfo, getLanguage
 * and isLogin re-parse it on each call, and cleanData blanks it.
 */
package com.LANTEZO.Silushudiantong.base.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.LANTEZO.Silushudiantong.SdtApplication;
import com.LANTEZO.Silushudiantong.base.Constants;
import com.LANTEZO.Silushudiantong.model.UserInfoBean;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.tincent.android.utils.TXDebug;
import com.tincent.android.utils.TXFileUtils;
import com.tincent.android.utils.TXHttpUtil;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXSignUtil;

import java.io.File;

/**
 * app全局管理器
 *
 */
public class AppManager {
    /**
     * Shared key passed to the request signer on every POST and GET.
     */
    public final static String APP_SECRET = "YOUR_APP_SECRET";

    private Context context;
    private static AppManager instance;

    /**
     * Static and public, and never assigned anywhere in this class.
     */
    public static Activity currentActivity = null;
    private boolean canLister = true; //是否自动播放

    /**
     * Lazily builds the single instance on first call; the constructor is private, so this is the
     * only way to get one.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    private AppManager() {
    }

    /**
     * The stored context is not read anywhere else in this class.
     */
    public void init(Context context) {
        this.context = context;
        createAppDir(context);
    }

    /**
     * 创建本地app目录
     */
    public void createAppDir(Context context) {
        // 如果SDCard准备好了
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite()) {
            // 创建应用主目录
            TXFileUtils.createDir(Constants.APP_DIR);
            // 创建子目录
            TXFileUtils.createDir(Constants.IMAGE_DIR);
            TXFileUtils.createDir(Constants.MUSIC_DIR);
            TXFileUtils.createDir(Constants.VIDEO_DIR);
            TXFileUtils.createDir(Constants.CACHE_DIR);
            TXFileUtils.createDir(Constants.PATCH_DIR);
            //下载apk路径
            TXFileUtils.createDir(Constants.APK_DIR);
            TXFileUtils.createDir(Constants.DB_DIR);
        }
    }

    /**
     * Only wraps the image directory path in a File; the directory itself is created by
     * createAppDir when storage is writable.
     */
    public static File getImgShot() {
        return new File(Constants.IMAGE_DIR);
    }

    /**
     * POST请求
     */
    public void makePostRequest(String url, RequestParams params, String tag) {
        TXDebug.o("url------------------>", url);
        TXDebug.o("params------------------>", params.toString());
        // Signing runs before headers are set and before post, so the signer sees the params
        // exactly as the factory built them.
        TXSignUtil.getInstance().makeSign(url,"POST",params,APP_SECRET, Constants.DBG_ENV);
        TXHttpUtil.getInstance().setHttpClientHeadInfo(SdtApplication.getInstance());
        TXHttpUtil.getInstance().post(url, params, tag);
    }

    /**
     * GET请求
     */
    public void makeGetRequest(String url, RequestParams params, String tag) {
        TXDebug.o("url------------------>", url);
        TXDebug.o("params------------------>", params.toString());
        TXHttpUtil.getInstance().setHttpClientHeadInfo(SdtApplication.getInstance());
        // Headers are set before signing here, the reverse of the POST order; both steps still
        // finish before get sends the request.
        TXSignUtil.getInstance().makeSign(url,"GET",params, APP_SECRET, Constants.DBG_ENV);
        TXHttpUtil.getInstance().get(url, params, tag);
    }

    public UserInfoBean.UserInfo getUserInfo() {
        String userJson = TXShareFileUtil.getInstance().getString("user_info", "");
        // With the empty-string default, Gson returns null, so callers must null-check. A fresh
        // object is parsed on each call, so edits to it are not saved.
        return new Gson().fromJson(userJson, UserInfoBean.UserInfo.class);
    }

    public String getLanguage() {
        String userJson = TXShareFileUtil.getInstance().getString("user_info", "");
        UserInfoBean.UserInfo info = new Gson().fromJson(userJson, UserInfoBean.UserInfo.class);
        // With no stored user, the separate "language" preference applies, defaulting to "zh". A
        // stored user's language field is returned as is, even when null.
        if (info != null) {
            return info.language;
        } else {
            return TXShareFileUtil.getInstance().getString("language", "zh");
        }
    }

    public boolean isLogin() {
        // Logged in means a stored user object whose token is non-empty.
        if(getUserInfo()!=null &&!TextUtils.isEmpty(getUserInfo().token)){
            return true;
        }else {
            return false;
        }
    }

    public boolean isCanLister() {
        return canLister;
    }

    public void setCanLister(boolean canLister) {
        this.canLister = canLister;
    }

    public void cleanData(){
        // After this, getUserInfo returns null, isLogin is false and getLanguage falls back to the
        // "language" preference.
        TXShareFileUtil.getInstance().putString("user_info", "");
    }
}
