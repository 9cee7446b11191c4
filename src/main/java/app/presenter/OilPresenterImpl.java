/*
 * Drives the oil recharge screen through an OilRequester. One listener handles the price list and
 * another handles the payment order, and each forwards to its own pair of OilView methods. release
 * clears the view reference, and both listeners then discard results.
 */
package app.presenter;

import app.data.remote.OilRechargeService;
import app.data.remote.OilRequester;
import app.view.OilView;

import com.prilalio.cartools.car.bean.OilRechargeInfo;

import java.util.List;

import org.json.JSONArray;

public class OilPresenterImpl implements OilPresenter {

    public OilView view;
    public OilRechargeService model;
    public OilListListener listListener;
    public SubmitOrderListener submitListener;

    public OilPresenterImpl(OilView view) {
        this.view = view;
        model = new OilRequester();
        listListener = new OilListListener();
        submitListener = new SubmitOrderListener();
    }

    @Override
    public void loadOilList() {
        model.requestOilPriceList(listListener);
    }

    @Override
    public void release() {
        view = null;
    }

    @Override
    public void submitOilOrder(String carnumber, JSONArray list, int payType) {
        // The carnumber argument is passed on in the order number position of requestOilPayment,
        // and payType becomes its mode.
        model.requestOilPayment(carnumber, list, payType, submitListener);
    }

    private OilView getView() {
        return view;
    }

    private class SubmitOrderListener implements OilRechargeService.OilPaymentCallback {
        @Override
        public void onReqFailed(String error) {
            // Order failures go to onSubmitOrderFailed, kept apart from price list failures, which
            // go to onReqFailed.
            if (getView() != null) {
                getView().onSubmitOrderFailed(error);
            }
        }

        @Override
        public void onPayInfo(OilRechargeInfo.WeiXinPayInfo payInfo) {
            // A successful order yields a WeiXinPayInfo, which the view receives as its success
            // result.
            if (getView() != null) {
                getView().onSubmitOrderSuccess(payInfo);
            }
        }
    }

    private class OilListListener implements OilRechargeService.OilPriceCallback {
        @Override
        public void onReqFailed(String error) {
            if (getView() != null) {
                getView().onReqFailed(error);
            }
        }

        @Override
        public void onReqSuccess(List<OilRechargeInfo> list) {
            if (getView() != null) {
                getView().onReqSuccess(list);
            }
        }
    }
}
