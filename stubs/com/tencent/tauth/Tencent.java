// Plain stand-in for the QQ Open SDK's Tencent (sign-in service not rebuilt). Login and share answer like
// a user who cancels. Only a test's own call to answerNextLoginWith makes the next login succeed, with
// the identity that test gives.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class Tencent {
    private static JSONObject nextLogin;
    private static JSONObject nextProfile;

    private final QQToken qqToken = new QQToken();

    /**
     * Test hook: the next login() answers as this QQ user, and UserInfo then answers with this
     * nickname and avatar URL.
     */
    public static void answerNextLoginWith(String openid, String accessToken, String nickname, String figureurl) {
        try {
            nextLogin = new JSONObject().put("openid", openid).put("access_token", accessToken)
                    .put("expires_in", "7776000");
            nextProfile = new JSONObject().put("nickname", nickname).put("figureurl", figureurl)
                    .put("figureurl_qq_2", figureurl);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        JSONObject answer = nextLogin;
        nextLogin = null;
        if (answer == null) {
            listener.onCancel();
        } else {
            qqToken.profile = nextProfile;
            listener.onComplete(answer);
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    /**
     * Empty here, whereas the SDK passes the login or share result to the listener.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }

    /**
     * expiresIn is ignored here; the SDK keeps the expiry and checks it for session validity.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        qqToken.openId = openId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(qqToken.accessToken) && !TextUtils.isEmpty(qqToken.openId);
    }

    public QQToken getQQToken() {
        return qqToken;
    }
}
