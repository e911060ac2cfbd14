/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class TXFileUtils {

    public static void createDir(String path) {
        new File(path).mkdirs();
    }

    /** Writes the bitmap as JPEG to dir/name, adding ".JPEG" unless name ends in ".jpg". */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String dir, String name) {
        return TXBmpUtil.saveBitmap(bitmap, dir, name);
    }
}
