/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TXDateUtil {

    public static String date2Str(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** Now, to the second; safe as a file name. */
    public static String getDateStr() {
        return date2Str(new Date(), "yyyyMMddHHmmss");
    }

    /** Now, to the second, date and time parts apart; safe as a file name. */
    public static String getCurDateStr() {
        return date2Str(new Date(), "yyyyMMdd_HHmmss");
    }

    /** The date to the millisecond; safe as a file name. */
    public static String getSMillon2(Date date) {
        return date2Str(date, "yyyyMMddHHmmssSSS");
    }
}
