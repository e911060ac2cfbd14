/*
 * Builds parameters carrying a push id; create returns them unchanged.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class PostPushIdFactory extends BaseFactory {

    /**
     * Besides the id, each call also fixes "type" to "android".
     */
    public void setId(String id) {
        mRequestParams.put("pushid", id);
        mRequestParams.put("type", "android");
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
