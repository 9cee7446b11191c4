/*
 * Receives WeChat SDK payment results and passes them on as a system broadcast instead of an
 * EventBus post. onCreate creates and registers the API and dispatches the launching intent, and
 * onNewIntent dispatches later intents delivered to the existing instance. onResp acts only on pay
 * responses and then finishes through handleBaseResp.
 */
package com.prilalio.kkcar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import app.util.GlobalLog;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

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
            ex.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        // setIntent makes getIntent return the newest intent; wxApi was built in onCreate, so it
        // is set when this runs.
        setIntent(paramIntent);
        wxApi.handleIntent(paramIntent, this);
    }

    @Override
    public void onReq(BaseReq paramBaseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses that are not of the pay type are ignored and do not finish the activity.
        if (baseResp.getType() == 5) {
            if (baseResp.errCode == 0) {
                PayResp resp = (PayResp) baseResp;
                // Receivers must register for the action "event_message_weixin_pay_success" and
                // read the "prepayid" extra; the broadcast goes out only on errCode 0.
                Intent intent = new Intent("event_message_weixin_pay_success");
                intent.putExtra("prepayid", resp.prepayId);
                sendBroadcast(intent);
            }
            handleBaseResp(baseResp);
        }
    }
}
