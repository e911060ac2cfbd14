/*
 * Collects number and type parameters; create returns the inherited params object with those
 * fields and any language, token or paging fields added.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class GetWordsListFactory extends BaseFactory {


    public void setNumber(String number) { mRequestParams.put("number", number);}

    public void setType(String type) {  mRequestParams.put("type", type);}

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
