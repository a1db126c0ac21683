// Plain stand-in for the QQ share SDK (a sign-in/share service is not rebuilt): the answer's listener.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
