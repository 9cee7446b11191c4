/*
 * Contract for the oil recharge flow: fetching the price list, and requesting payment with an oid,
 * a JSON array and a pay type. The payment callback receives WeChat Pay parameters or an error.
 */
package app.data.remote;

import com.prilalio.cartools.car.bean.OilRechargeInfo;

import java.util.List;

import org.json.JSONArray;

public interface OilRechargeService {

    void requestOilPriceList(OilPriceCallback callback);
    void requestOilPayment(String oid, JSONArray json, int paytype, OilPaymentCallback callback);

    interface OilPriceCallback {
        void onReqSuccess(List<OilRechargeInfo> oilRechargeInfos);
        void onReqFailed(String errMsg);
    }

    interface OilPaymentCallback {
        void onReqFailed(String errMsg);
        void onPayInfo(OilRechargeInfo.WeiXinPayInfo payStr);

    }
}
