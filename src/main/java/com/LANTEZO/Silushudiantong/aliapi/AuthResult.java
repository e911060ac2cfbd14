/*
 * Parses the raw map of an Alipay authorization result. resultStatus is copied as is, and the
 * "result" string is split on '&' into key=value pairs, from which only auth_code and result_code
 * are kept.
 */
package com.LANTEZO.Silushudiantong.aliapi;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus，以及 result 中的 auth_code 和 result_code
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * The map must hold "result", or the split throws NullPointerException; a pair that is absent
     * leaves its field null.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        for (String value : rawResult.get("result").split("&")) {
            if (value.startsWith("auth_code")) {
                authCode = removeBrackets(value.substring("auth_code=".length()), removeBrackets);
            } else if (value.startsWith("result_code")) {
                resultCode = removeBrackets(value.substring("result_code=".length()), removeBrackets);
            }
        }
    }

    /**
     * Strips at most one leading and one trailing double quote, and only when remove is true, so a
     * value written as A1 in quotes becomes A1.
     */
    private String removeBrackets(String str, boolean remove) {
        if (remove && str.startsWith("\"")) {
            str = str.substring(1);
        }
        if (remove && str.endsWith("\"")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
