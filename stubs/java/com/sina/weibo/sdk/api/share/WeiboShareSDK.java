// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK). There is no Weibo app here:
// registering fails (false) and handleWeiboResponse answers only an Intent that carries a Weibo answer
// (extra EXTRA_ERR_CODE, a stand-in name); any other Intent is not handled (false).
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public final class WeiboShareSDK {
    /** Stand-in extra: the errCode of the Weibo answer an Intent carries. */
    public static final String EXTRA_ERR_CODE = "stub_weibo_errcode";

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
