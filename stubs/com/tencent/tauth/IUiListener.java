// Stand-in for the QQ connect SDK's IUiListener: the answer to a QQ login request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
