// Plain stand-in for the Alipay SDK's AuthTask (sign-in service not rebuilt). It answers "not authorised"
// (resultStatus 6001, user cancelled). Only a test's own call to answerNextWith makes the next
// authorisation succeed, with the auth code that test gives.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static volatile String nextAuthCode;

    /**
     * Test hook: the next authV2 answers success with this auth code.
     */
    public static void answerNextWith(String authCode) {
        nextAuthCode = authCode;
    }

    public AuthTask(Activity activity) {
    }

    /**
     * Answers at once, with no sign-in page, unlike the real blocking authV2.
     */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        String authCode = nextAuthCode;
        nextAuthCode = null;
        Map<String, String> result = new HashMap<>();
        if (authCode == null) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        } else {
            result.put("resultStatus", "9000");
            result.put("result", "success=true&auth_code=" + authCode + "&result_code=200");
            result.put("memo", "");
        }
        return result;
    }
}
