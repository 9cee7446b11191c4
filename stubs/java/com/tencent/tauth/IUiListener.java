// Stand-in for the QQ open SDK (com.tencent.tauth.IUiListener): the answer to a QQ or Qzone share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
