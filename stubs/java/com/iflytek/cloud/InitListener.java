// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud.InitListener): told the result of creating a
// recognizer.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
