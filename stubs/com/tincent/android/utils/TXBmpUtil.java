/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TXBmpUtil {

    /** Decodes the image file scaled down by a power of two to about reqWidth x reqHeight; null if it can't be read. */
    public static Bitmap calculateInSampleSize(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Writes the bitmap as JPEG to dir/name, adding ".JPEG" unless name ends in ".jpg". */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        TXFileUtils.createDir(dir);
        String fileName = name.endsWith(".jpg") ? name : name + ".JPEG";
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            TXDebug.o("TXBmpUtil", "saveBitmap: " + e);
            return false;
        }
    }
}
