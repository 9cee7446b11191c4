/*
 * Receives WeChat SDK callbacks and turns them into EventBus posts. onCreate builds and registers
 * the API object, then passes it the launching intent with this activity as handler, which leads
 * to onResp. onResp branches on the response type for login, share and pay, posts the matching
 * event, then calls handleResult, which finishes the activity on success, cancel or denial.
 */
package com.prilalio.cartools.wxapi;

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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		try {
			// A NullPointerException here is only printed, so no event is posted and nothing
			// finishes the activity.
			wxApi.handleIntent(getIntent(), this);
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onReq(BaseReq req) {
		GlobalLog.logVerbose("baseResp", "baseReq....");
	}

	@Override
	public void onResp(BaseResp baseResp) {
		GlobalLog.logVerbose("baseResp", "baseResp getType:" + baseResp.getType());
		GlobalLog.logVerbose("baseResp", "baseResp:" + baseResp.errCode);
		// Response types other than 1, 2 and 5 post nothing and never reach handleResult, so the
		// activity stays open.
		if(baseResp.getType() == 1) {  //登录
			// The cast depends on type 1 carrying an auth response; the BusErrorEvent with error
			// code and auth code is posted for every error code, not only success.
			SendAuth.Resp resp = (SendAuth.Resp) baseResp;
			EventBus.getDefault().post(new
					BusErrorEvent(baseResp.errCode,resp.code));
			handleResult(baseResp);

		} else if(baseResp.getType() == 2) {  //分享
			// Error codes other than OK, cancel and denial post no share event.
			switch(baseResp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					EventBus.getDefault().post(new BusEvent("event_message_share_event", 0));
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					EventBus.getDefault().post(new BusEvent("event_message_share_event", 1));
					break;
			}

			handleResult(baseResp);
		} else if(baseResp.getType() == 5){  //支付
			// Only a zero error code posts the prepay id; failures post nothing, though
			// handleResult still runs.
			if(baseResp.errCode == 0) {
				PayResp payResp = (PayResp)baseResp;
				EventBus.getDefault().post(new BusEvent("event_message_weixin_pay_success", payResp.prepayId));
			}

			handleResult(baseResp);
		}
	}

	public final void handleResult(BaseResp resp) {
		GlobalLog.logVerbose("baseResp", "baseResp:" + resp.errCode);
		// Any error code other than these three leaves the activity open.
		switch(resp.errCode){
			case BaseResp.ErrCode.ERR_AUTH_DENIED:   //用户拒绝授权
			case BaseResp.ErrCode.ERR_USER_CANCEL:   //用户取消
				finish();
				break;
			case BaseResp.ErrCode.ERR_OK:   //成功
				finish();
				break;
		}
	}
}
