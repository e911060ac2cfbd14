// Plain stand-in for the QQ Open SDK (sign-in service not rebuilt): answers with the profile a test gave
// to Tencent.answerNextLoginWith, otherwise like a user who cancels.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers from the token alone, with no network request as the SDK makes.
     */
    public void getUserInfo(IUiListener listener) {
        if (token.profile == null) {
            listener.onCancel();
        } else {
            listener.onComplete(token.profile);
        }
    }
}
