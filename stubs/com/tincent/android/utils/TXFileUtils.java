/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class TXFileUtils {

    /** mkdirs; true when the folder exists afterwards. */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Writes the bitmap as JPEG to dir/name, adding ".JPEG" when name has no image extension. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String dir, String name) {
        return TXBmpUtil.saveBitmap(bitmap, dir, name);
    }
}
