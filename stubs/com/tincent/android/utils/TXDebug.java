/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.utils;

import android.util.Log;

public class TXDebug {

    public static void o(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
