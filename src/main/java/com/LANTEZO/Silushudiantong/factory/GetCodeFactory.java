/*
 * Carries a single phone parameter; create hands back the shared params object, along with the
 * fields the base class adds.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class GetCodeFactory extends BaseFactory {

    public void setPhone(String phone) {
        mRequestParams.put("phone", phone);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
