/*
 * Sends the given level under the "number" key rather than "level"; create returns the params
 * exactly as they were filled.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class Get4LevelFactory extends BaseFactory {

    public void setLevel(String level) {
        mRequestParams.put("number", level);
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
