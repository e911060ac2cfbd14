/*
 * Carries one keyword parameter; create returns the shared params object, plus whatever inherited
 * setters added.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class GetSearchListFactory extends BaseFactory {

    public void setKeyword(String keyword) {
        mRequestParams.put("keyword", keyword);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
