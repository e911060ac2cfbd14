// Plain stand-in for the QQ Open SDK (sign-in service not rebuilt): login parameter keys.
package com.tencent.connect.common;

public class Constants {
    public static final String KEY_SCOPE = "scope";
    public static final String KEY_QRCODE = "qrcode";
}
