/*
 * Base class for building request parameters. Subclasses add fields to the shared mRequestParams
 * and return that same object from create(). getUrlWithQueryString also adds "language", and adds
 * "token" when a stored user has a non-empty token.
 */
package com.LANTEZO.Silushudiantong.base.factory;

import android.text.TextUtils;

import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.loopj.android.http.RequestParams;

public abstract class BaseFactory {
    protected RequestParams mRequestParams = new RequestParams();


    public abstract RequestParams create();


    /**
     * Returns the url unchanged, so its only effect is adding parameters. For a null or empty url
     * it adds nothing and returns null.
     */
    public String getUrlWithQueryString(String url) {
        if (!TextUtils.isEmpty(url)) {
            setType();
            //token
            if (AppManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(AppManager.getInstance().getUserInfo().token)) {
                setToken(AppManager.getInstance().getUserInfo().token);
            }
            return url;
        }
        return null;
    }

    public void setType() {
        // Any stored language other than "zh" sends "en". getLanguage is dereferenced directly, so
        // it must not return null here.
        if (AppManager.getInstance().getLanguage().equals("zh")) {
            mRequestParams.put("language", "zh");
        } else {
            mRequestParams.put("language", "en");
        }
    }

    public void setLastId(String lastid) {
        mRequestParams.put("lastid", lastid);
    }

    public void setToken(String token) {
        mRequestParams.put("token", token);
    }

    public void setPageflag(int pageflag) {
        mRequestParams.put("pageflag", pageflag);
    }


}
