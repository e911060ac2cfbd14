// Plain stand-in for the QQ Open SDK (sign-in service not rebuilt): an error answer.
package com.tencent.tauth;

public class UiError {
    public String errorDetail;
}
