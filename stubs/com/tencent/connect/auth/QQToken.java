// Plain stand-in for the QQ Open SDK (sign-in service not rebuilt): the session of one Tencent instance.
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {
    public String accessToken;
    public String openId;
    /**
     * The QQ profile that UserInfo answers with; set only by a test (Tencent.answerNextLoginWith).
     */
    public JSONObject profile;
}
