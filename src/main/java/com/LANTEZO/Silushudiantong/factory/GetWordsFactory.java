/*
 * Holds number and type parameters for one request; create returns them unchanged.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class GetWordsFactory extends BaseFactory {

    public void setLevel(String level) { mRequestParams.put("number",level);}
    /**
     * Overloads the inherited no-argument setType and puts the caller's type string under "type".
     */
    public void setType(String type) { mRequestParams.put("type",type);}

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
