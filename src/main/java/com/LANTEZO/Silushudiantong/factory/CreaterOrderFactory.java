/*
 * Builds request parameters holding an id; create returns the inherited params object itself,
 * including anything getUrlWithQueryString added.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class CreaterOrderFactory extends BaseFactory {

    public void setId(String id) {
        mRequestParams.put("id", id);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
