/*
 * Builds the parameters for one request from an id, the current language and the stored skin
 * preference.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.loopj.android.http.RequestParams;
import com.tincent.android.utils.TXShareFileUtil;

public class GetQuestionFactory extends BaseFactory {

    /**
     * One call adds three values. type is "zh" only when the language is "zh" and "en" otherwise.
     * skin is the "pifu" preference, defaulting to "lan".
     */
    public void setId(String id) {
        if (AppManager.getInstance().getLanguage().equals("zh")) {
            mRequestParams.put("type", "zh");
        } else {
            mRequestParams.put("type", "en");
        }
        mRequestParams.put("id", id);
        mRequestParams.put("skin", TXShareFileUtil.getInstance().getString("pifu","lan"));
    }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
