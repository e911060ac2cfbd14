/*
 * Contributes no fields itself; paging and language values come only from the inherited setters.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class GetMsgListFactory extends BaseFactory {

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
