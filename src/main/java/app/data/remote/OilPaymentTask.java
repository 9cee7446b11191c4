/*
 * Converts the oil payment reply into WeChat Pay parameters. On error code 0 it copies sign,
 * timestamp, package, noncestr, partnerid, appid and prepayid from result into a WeiXinPayInfo and
 * hands that to onPayInfo. Nonzero codes and malformed replies go through onFailure to
 * onReqFailed.
 */
package app.data.remote;

import com.prilalio.cartools.car.bean.OilRechargeInfo;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class OilPaymentTask extends BaseCallback {

    private final OilRequester repository;
    private final OilRechargeService.OilPaymentCallback callback;

    public OilPaymentTask(OilRequester repository,OilRechargeService.OilPaymentCallback callback){
        this.repository = repository;
        this.callback = callback;
    }


    @Override
    public void onStart2() {
        // Any onStart2 call is reported as the network-unavailable failure.
        callback.onReqFailed("当前网络不可用，请检查您的网络设置！");
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            int error = response.getInt("error");
            String reason = response.getString("reason");

            if (error == 0) {
                // All seven fields are required. If any one is missing, getString throws and the
                // whole reply is reported as a generic failure.
                JSONObject result = response.getJSONObject("result");
                OilRechargeInfo.WeiXinPayInfo wxPayInfo = new OilRechargeInfo.WeiXinPayInfo();
                wxPayInfo.sign = result.getString("sign");
                wxPayInfo.timestamp = result.getString("timestamp");
                // The JSON key is package, a Java keyword, so the field is named wxpackage.
                wxPayInfo.wxpackage = result.getString("package");
                wxPayInfo.noncestr = result.getString("noncestr");
                wxPayInfo.partnerid = result.getString("partnerid");
                wxPayInfo.appid = result.getString("appid");
                wxPayInfo.prepayid = result.getString("prepayid");
                callback.onPayInfo(wxPayInfo);
            } else {
                onFailure(new VolleyError(reason));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        callback.onReqFailed(error.getMessage());
    }

    @Override
    public void onFinish() {

    }
}
