/*
 * Collects number, type, word, id and from parameters for one request; create returns the shared
 * params unchanged.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class FavFactory extends BaseFactory {

    public void setNumber(String number) { mRequestParams.put("number",number);}
    /**
     * This setType takes a String, so it overloads rather than overrides the inherited no-argument
     * setType, which still adds "language".
     */
    public void setType(String type) { mRequestParams.put("type",type);}
    public void setWord(String word) { mRequestParams.put("word",word);}
    public void setId(String id) {  mRequestParams.put("id",id);   }
    public void setFrom(String from) {  mRequestParams.put("from",from);   }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
