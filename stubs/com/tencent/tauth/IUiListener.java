// Plain stand-in for the QQ Open SDK (sign-in service not rebuilt): the listener the SDK answers.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();

    void onWarning(int code);
}
