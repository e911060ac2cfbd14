/*
 * Holds phone and code parameters; create returns the params object, which getUrlWithQueryString
 * also fills with language and any stored token.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class LoginFactory extends BaseFactory {

    public void setPhone(String phone) { mRequestParams.put("phone",phone);}

    public void setCode(String code) {mRequestParams.put("code",code);}

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
