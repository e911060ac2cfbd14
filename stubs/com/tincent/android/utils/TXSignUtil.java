/* Stand-in replacement of the com.tincent.android framework (not served anywhere), written from the app's call sites. */
package com.tincent.android.utils;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs a request: adds "timestamp" and "sign" = hex HMAC-SHA256, keyed by the app secret, of the method, the url and the sorted params. */
public class TXSignUtil {

    private static final TXSignUtil instance = new TXSignUtil();

    public static TXSignUtil getInstance() {
        return instance;
    }

    public void makeSign(String url, String method, RequestParams params, String appSecret, boolean debug) {
        params.remove("sign");
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // toString() lists every param as key=value joined by "&" (files as key=FILE).
        String[] pairs = params.toString().split("&");
        Arrays.sort(pairs);
        String base = method + "&" + url + "&" + TextUtils.join("&", pairs);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sign = new StringBuilder();
            for (byte b : mac.doFinal(base.getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02x", b));
            }
            params.put("sign", sign.toString());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
