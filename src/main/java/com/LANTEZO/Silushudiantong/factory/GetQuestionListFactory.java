/*
 * Builds list request parameters whose type field reflects the app language when they are created.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.LANTEZO.Silushudiantong.base.manager.AppManager;
import com.loopj.android.http.RequestParams;

public class GetQuestionListFactory extends BaseFactory {


    /**
     * type is added inside create, so the language is read each time create runs: "zh" stays "zh",
     * and anything else becomes "en".
     */
    @Override
    public RequestParams create() {
        if (AppManager.getInstance().getLanguage().equals("zh")) {
            mRequestParams.put("type", "zh");
        } else {
            mRequestParams.put("type", "en");
        }
        return mRequestParams;
    }
}
