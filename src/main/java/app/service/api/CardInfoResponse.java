/*
 * Turns the terminal detail reply into a CardInfoBean for a ServiceApi callback: a zero error code
 * parses the whole reply and copies result.package onto the bean, while a non-zero code or
 * malformed JSON is routed through onError to the failure callback.
 */
package app.service.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.servicepage.bean.CardInfoBean;

import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class CardInfoResponse extends BaseCallback {
    public final ServiceApiImpl owner;
    public final ServiceApi.CardInfoCallback callback;

    public CardInfoResponse(ServiceApiImpl owner, ServiceApi.CardInfoCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onNetworkError() {

    }

    @Override
    public void onSuccess(JSONObject resp) {
        try {
            int error = resp.getInt("error");
            String message = resp.getString("reason");
            if (error == 0) {
                JSONObject result = resp.getJSONObject("result");
                // The whole reply is parsed, so the bean's result comes from its result field;
                // package is then copied in from the raw JSON object.
                CardInfoBean cardInfo = JSON.parseObject(resp.toString(), CardInfoBean.class);
                cardInfo.getResult().setPackageX(result.getString("package"));
                callback.onCardInfoLoaded(cardInfo);
            } else {
                onError(new VolleyError(message));
            }
        } catch (JSONException je) {
            je.printStackTrace();
            // Missing error, reason or result fields end up here, with a fixed retry message.
            onError(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onError(VolleyError error) {
        Log.e("cardtype", error.getMessage());
        callback.onCardInfoFailure(error.getMessage());
    }

}
