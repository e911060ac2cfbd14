/*
 * Runs once when the process starts. It stores itself for getInstance, which returns null before
 * that, then sets up the preferences helper, the toast helper, AppManager and the default image
 * loader, each given the application context rather than an activity.
 */
package com.LANTEZO.Silushudiantong;

import android.app.Application;

import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tincent.android.utils.TXShareFileUtil;
import com.tincent.android.utils.TXToastUtil;

/**
 * 应用入口：初始化存储、提示、目录与图片加载
 */
public class SdtApplication extends Application {
    private static SdtApplication instance;

    public static SdtApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TXShareFileUtil.getInstance().init(this);
        TXToastUtil.getInstatnce().init(this);
        AppManager.getInstance().init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
