/*
 * Answers the oil recharge service by passing each request to ServerApi, together with a task that
 * holds this requester and the caller's callback.
 */
package app.data.remote;

import app.net.ServerApi;

import org.json.JSONArray;

public class OilRequester implements OilRechargeService {

    @Override
    public void requestOilPriceList(OilPriceCallback callback) {
        ServerApi.loadOilRecharge(new OilPriceListTask(this, callback));
    }

    @Override
    public void requestOilPayment(String orderNo, JSONArray list, int mode, OilPaymentCallback callback) {
        ServerApi.payOrder(orderNo, list, mode, new OilPaymentTask(this, callback));
    }
}
