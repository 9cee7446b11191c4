// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). There is no WeChat app here;
// the IWXAPI it makes records every request in SENT_REQUESTS (a stand-in record, not SDK API) and
// answers as the WeChat app would, on the main thread, by starting the app's own <package>.wxapi entry
// screen with the answer (read back by handleIntent):
// - sign-in (SendAuth.Req): WXEntryActivity with ERR_OK and the code of setting stubs.wechat.code, or
//   ERR_USER_CANCEL when that setting is not set;
// - share (SendMessageToWX.Req): WXEntryActivity with ERR_USER_CANCEL;
// - pay (PayReq): WXPayEntryActivity with ERR_USER_CANCEL: nothing is ever paid.
// Setting stubs.wechat.installed=false plays a phone without WeChat: isWXAppInstalled is false and
// requests are recorded but not answered (sendReq returns false).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAPIFactory {
    /** Every request sent through a stand-in IWXAPI, oldest first. */
    public static final List<BaseReq> SENT_REQUESTS = Collections.synchronizedList(new ArrayList<BaseReq>());

    private static final String EXTRA_TYPE = "stub_wxapi_type";
    private static final String EXTRA_ERR_CODE = "stub_wxapi_errcode";
    private static final String EXTRA_TRANSACTION = "stub_wxapi_transaction";
    private static final String EXTRA_CODE = "stub_wxapi_code";
    private static final String EXTRA_STATE = "stub_wxapi_state";
    private static final String EXTRA_PREPAY_ID = "stub_wxapi_prepayid";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StubWXAPI(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StubWXAPI(context);
    }

    private static final class StubWXAPI implements IWXAPI {
        private final Context context;

        StubWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            return Boolean.parseBoolean(System.getProperty("stubs.wechat.installed", "true"));
        }

        @Override
        public boolean sendReq(BaseReq req) {
            SENT_REQUESTS.add(req);
            if (!isWXAppInstalled()) {
                return false;
            }
            final Intent answer = new Intent();
            answer.putExtra(EXTRA_TYPE, req.getType());
            answer.putExtra(EXTRA_TRANSACTION, req.transaction);
            String entry = ".wxapi.WXEntryActivity";
            if (req instanceof SendAuth.Req) {
                String code = System.getProperty("stubs.wechat.code");
                answer.putExtra(EXTRA_ERR_CODE, code != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
                answer.putExtra(EXTRA_CODE, code);
                answer.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
            } else if (req instanceof PayReq) {
                entry = ".wxapi.WXPayEntryActivity";
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                answer.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            } else {
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            }
            answer.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + entry));
            if (!(context instanceof Activity)) {
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(answer);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case 1:
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    auth.state = intent.getStringExtra(EXTRA_STATE);
                    resp = auth;
                    break;
                case 5:
                    PayResp pay = new PayResp();
                    pay.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                    resp = pay;
                    break;
                default:
                    resp = new SendMessageToWX.Resp();
                    break;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
