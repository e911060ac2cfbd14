/*
 * Gathers the user fields to update: app language, query, read, listen, phone, code, username,
 * head and type. create returns the params unchanged.
 */
package com.LANTEZO.Silushudiantong.factory;

import com.LANTEZO.Silushudiantong.base.factory.BaseFactory;
import com.loopj.android.http.RequestParams;

public class UpdateUserInfoFactory extends BaseFactory {

    /**
     * Uses the key "language_app", which is separate from the "language" key added by the
     * inherited no-argument setType.
     */
    public void setLanguage(String language) { mRequestParams.put("language_app",language);}
    public void setQuery(String query) { mRequestParams.put("query",query);}
    public void setRead(String read) {mRequestParams.put("read",read);}
    /**
     * Despite its name, setLister stores the value under "listen".
     */
    public void setLister(String listen) { mRequestParams.put("listen",listen);  }
    public void setPhone(String phone) { mRequestParams.put("phone",phone);     }
    public void setCode(String code) { mRequestParams.put("code",code);     }
    public void setUsername(String username) { mRequestParams.put("username",username);     }
    public void setHead(String head) { mRequestParams.put("head",head);     }
    /**
     * A String overload, so the inherited setType still controls "language".
     */
    public void setType(String type) { mRequestParams.put("type",type);     }

    @Override
    public RequestParams create() {
        return mRequestParams;
    }
}
