/*
 * Turns the terminal check reply into a CardType for a ServiceApi callback: a zero error code
 * parses the whole reply, and otherwise the server's reason, or a fixed retry message when error
 * or reason is missing, reaches the failure callback through onError.
 */
package app.service.api;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.servicepage.bean.CardType;

import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTypeResponse extends BaseCallback {
    public final ServiceApiImpl owner;
    public final ServiceApi.CardTypeCallback callback;

    public CardTypeResponse(ServiceApiImpl owner, ServiceApi.CardTypeCallback callback) {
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
                CardType cardType = JSON.parseObject(resp.toString(), CardType.class);
                callback.onCardTypeLoaded(cardType);
            } else {
                onError(new VolleyError(message));
            }
        } catch (JSONException je) {
            je.printStackTrace();
            onError(new VolleyError("请求失败，请重试！"));
        }
    }

    @Override
    public void onError(VolleyError error) {
        // The VolleyError message is passed on unchanged, so the caller sees the server's reason
        // text.
        callback.onCardTypeFailure(error.getMessage());
    }
}
