// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp): the WeChat app's answer. The types
// the project reads are 1 (sign-in), 2 (share) and 5 (pay).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;

    public abstract int getType();
}
