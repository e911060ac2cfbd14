/*
 * Collects type, auth_code, openid, username and head parameters for one request; create returns
 * the shared params unchanged.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class ThirdLoginFactory extends BaseFactory {

    /**
     * Takes a String, so it overloads the inherited setType and does not replace its "language"
     * field.
     */
    public void setType(String type) { mRequestParams.put("type",type);}
    public void setAuthCode(String auth_code) { mRequestParams.put("auth_code",auth_code);}
    public void setOpenid(String openid) {mRequestParams.put("openid",openid);}
    public void setUsername(String username) { mRequestParams.put("username",username);  }
    public void setHead(String head) { mRequestParams.put("head",head);     }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
