/*
 * Sends the caller's id under the key "mid" rather than "id"; create returns the params as they
 * were filled.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class GetMsgDetailsFactory extends BaseFactory {

    public void setId(String id) {
        mRequestParams.put("mid", id);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
