/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings in one SharedPreferences file; init(Context) once from the Application. */
public class TXShareFileUtil {

    private static final TXShareFileUtil instance = new TXShareFileUtil();
    private SharedPreferences prefs;

    public static TXShareFileUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("tx_share_file", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
