/*
 * Handles WeChat pay results, sending a successful payment out as an Android broadcast rather than
 * an EventBus post. onCreate and onNewIntent both pass their intent to the API, which calls back
 * onResp; onNewIntent relies on wxApi having been set in onCreate. Only type 5 responses are acted
 * on, and handleResult finishes the activity on success, cancel or denial.
 */
package com.prilalio.cartools.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler  {

	public IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		try {
			wxApi.handleIntent(getIntent(), this);
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent current when the activity instance is reused.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		if(baseResp.getType() == 5){  //支付
			if(baseResp.errCode == 0) {
				PayResp payResp = (PayResp)baseResp;
				Intent intent = new Intent("event_message_weixin_pay_success");
				// Limiting the broadcast to this package keeps it from reaching other apps;
				// receivers read the prepay id under the prepayid extra.
				intent.setPackage(getPackageName());
				intent.putExtra("prepayid", payResp.prepayId);
				sendBroadcast(intent);
			}

			handleResult(baseResp);
		}
	}

	public final void handleResult(BaseResp resp) {
		GlobalLog.logVerbose("baseResp", "baseResp:" + resp.errCode);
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
