/*
 * Returns a context whose configured locale is Chinese when the saved language is exactly "zh" and
 * English for any other value, null included. It works on a copy, so the passed context's
 * configuration is untouched.
 */
package com.LANTEZO.Silushudiantong.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.LANTEZO.Silushudiantong.base.manager.AppManager;

import java.util.Locale;

/**
 * 界面语言：按保存的语言（"zh" 为中文，其余为英文）包装 Context
 */
public class YuYanUtils {

    public static Context attachBaseContext(Context context) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale("zh".equals(AppManager.getInstance().getLanguage()) ? Locale.CHINESE : Locale.ENGLISH);
        return context.createConfigurationContext(configuration);
    }
}
