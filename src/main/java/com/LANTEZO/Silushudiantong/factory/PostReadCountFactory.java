/*
 * Builds parameters from a number and a type supplied together; create returns them as they were
 * set.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class PostReadCountFactory extends BaseFactory {

    public void setPostInfo(String nub, String type) {
        mRequestParams.put("number", nub);
        mRequestParams.put("type", type);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
