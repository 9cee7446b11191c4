/*
 * Loads the oil price list. On error code 0 it reads result.oilPriceList as text and parses it
 * with fastjson into OilRechargeInfo objects for onReqSuccess. Other codes and malformed replies
 * reach onReqFailed through onFailure.
 */
package app.data.remote;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.car.bean.OilRechargeInfo;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OilPriceListTask extends BaseCallback {

    private final OilRequester repository;
    private final OilRechargeService.OilPriceCallback callback;

    public OilPriceListTask(OilRequester repository,OilRechargeService.OilPriceCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onStart2() {
        // Any onStart2 call is reported as the network-unavailable failure.
        callback.onReqFailed("当前网络不可用，请检查您的网络设置！");
    }

    @Override
    public void onResponse(JSONObject response_json) {
        try {
            int error = response_json.getInt("error");
            // reason is read up front, so it must be present even in a successful reply.
            String reason = response_json.getString("reason");

            if(error == 0) {
                JSONObject result = response_json.getJSONObject("result");
                // getString on a nested array returns its JSON text, which fastjson then parses; a
                // missing key throws JSONException.
                String oilPriceList = result.getString("oilPriceList");
                List<OilRechargeInfo> oilRechargeInfos = JSON.parseArray(oilPriceList,OilRechargeInfo.class);
                callback.onReqSuccess(oilRechargeInfos);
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
