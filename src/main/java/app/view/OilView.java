/*
 * Receives oil price list results and, through a separate pair of methods, order submission
 * results.
 */
package app.view;

import com.prilalio.cartools.car.bean.OilRechargeInfo;

import java.util.List;

public interface OilView {

    void onReqFailed(String error);

    void onReqSuccess(List<OilRechargeInfo> list);

    void onSubmitOrderFailed(String error);

    void onSubmitOrderSuccess(OilRechargeInfo.WeiXinPayInfo payInfo);

}
