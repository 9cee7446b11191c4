/*
 * Receives WeChat SDK callbacks when an auth, share or pay request returns to the app. onCreate
 * builds an IWXAPI, registers the app id and passes the launching intent to handleIntent, which
 * calls back onReq or onResp. onResp picks the kind of result by getType, posts it on the default
 * EventBus for other screens to consume, and then calls handleBaseResp to close the activity.
 */
package com.prilalio.kkcar.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import app.event.BusEvent;
import app.event.BusErrorEvent;
import app.util.GlobalLog;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    /**
     * Every error code closes the screen once the result has been handled.
     */
    public final void handleBaseResp(BaseResp baseResp) {
        GlobalLog.logVerbose("baseResp", "baseResp:" + baseResp.errCode);
        switch (baseResp.errCode) {
            //成功
            case BaseResp.ErrCode.ERR_OK:
                finish();
                break;
            //用户取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (NullPointerException ex) {
            // A NullPointerException raised while parsing the intent is printed and swallowed, so
            // the activity stays open with no result handled.
            ex.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        GlobalLog.logVerbose("baseResp", "baseReq....");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response is logged, but only types 1, 2 and 5 are handled; a response of any other
        // type leaves the activity open.
        GlobalLog.logVerbose("baseResp", "baseResp getType:" + baseResp.getType());
        GlobalLog.logVerbose("baseResp", "baseResp:" + baseResp.errCode);
        // Type 1 is cast to SendAuth.Resp; the auth code is posted together with the error code
        // whatever the outcome, so subscribers must check errCode before using the code.
        if (baseResp.getType() == 1) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            //微信授权结果
            EventBus.getDefault().post(new BusErrorEvent(baseResp.errCode, resp.code));
            handleBaseResp(baseResp);
        } else if (baseResp.getType() == 2) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // 成功
                    EventBus.getDefault().post(new BusEvent("event_message_share_event", 0));
                    break;
                // ERR_AUTH_DENIED falls through to ERR_USER_CANCEL, so both post share result 1
                // while success posts 0; other codes post nothing but still close the screen.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    // 取消分享
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventBus.getDefault().post(new BusEvent("event_message_share_event", 1));
                    break;
                default:
                    break;
            }
            handleBaseResp(baseResp);
        } else if (baseResp.getType() == 5) {
            // Only errCode 0 posts the prepayId; failed or cancelled payments post no event.
            if (baseResp.errCode == 0) {
                PayResp resp = (PayResp) baseResp;
                EventBus.getDefault().post(new BusEvent("event_message_weixin_pay_success", resp.prepayId));
            }
            handleBaseResp(baseResp);
        }
    }
}
