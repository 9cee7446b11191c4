// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share.WeiboShareSDK). There is no Weibo app here:
// registering fails (false); a post request is recorded in SENT_REQUESTS (a stand-in record, not SDK
// API) and answered as cancelled (errCode 1), as when the user closes the share page: the sending
// activity is started again on the main thread (single top) with an Intent carrying the answer.
// handleWeiboResponse answers only an Intent that carries a Weibo answer (extra EXTRA_ERR_CODE, a
// stand-in name); any other Intent is not handled (false).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WeiboShareSDK {
    /** Stand-in extra: the errCode of the Weibo answer an Intent carries. */
    public static final String EXTRA_ERR_CODE = "stub_weibo_errcode";
    /** Every post request sent through a stand-in IWeiboShareAPI, oldest first. */
    public static final List<SendMultiMessageToWeiboRequest> SENT_REQUESTS =
            Collections.synchronizedList(new ArrayList<SendMultiMessageToWeiboRequest>());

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

            @Override
            public boolean sendRequest(final Activity activity, SendMultiMessageToWeiboRequest request) {
                SENT_REQUESTS.add(request);
                final Intent answer = new Intent(activity, activity.getClass());
                answer.putExtra(EXTRA_ERR_CODE, 1);
                answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(answer);
                    }
                });
                return true;
            }
        };
    }
}
