/*
 * Holds content and id parameters; create returns the inherited params object, together with
 * whatever language and token fields the base class adds.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class FeedBackFactory extends BaseFactory {
    public void setContent(String content) { mRequestParams.put("content",content);  }

    public void setId(String id) {  mRequestParams.put("id",id);   }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
