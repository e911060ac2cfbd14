/*
 * Stores the caller's value under the key "number"; create returns the params with any base-class
 * fields included.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class GetReadWordInfoFactory extends BaseFactory {

    public void setNub(String nub) {
        mRequestParams.put("number", nub);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
