/*
 * Adds a file part to the request parameters; create returns the same params object.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

public class FileUploadFactory extends BaseFactory {
    public void setFile(File file) {
        try {
            mRequestParams.put("file", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
