/*
 * Sends the caller's version together with platform "android"; create returns the params as
 * filled.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class VersionCheckFactory extends BaseFactory {
    public void setVersion(String version) {
        mRequestParams.put("version", version);
        mRequestParams.put("platform", "android");
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
