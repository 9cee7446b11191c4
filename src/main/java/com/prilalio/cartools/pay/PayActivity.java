/*
 * Starts WeChat Pay from a web page and confirms the outcome with the server. The page script
 * calls wxPay, which records the order number and prepay id and sends the pay request through the
 * WeChat SDK. The result comes back either as a broadcast to PaymentReceiver or as an EventBus
 * BusEvent. Both paths check the prepay id before querying the order state with a fresh
 * PaymentStatusCallback. That callback shows a progress dialog and reloads the page on a paid
 * state; otherwise it schedules retry or query tasks until its counter limits are reached.
 */
package com.prilalio.cartools.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.webkit.JavascriptInterface;

import com.prilalio.cartools.activity.BrowserActivity;
import com.prilalio.kkcar.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import app.event.BusEvent;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.pay.task.PayQueryTask;
import app.pay.task.PayRetryTask;
import app.util.ToastUtil;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于H5的支付
 */

public class PayActivity extends BrowserActivity {
    /**
     * Set by wxPay or restored from saved state. A result is accepted only when its prepay id
     * equals prepayId, and orderNum is then the order that is queried.
     */
    public String orderNum;
    public String prepayId;
    public IWXAPI wxApi;
    public PaymentReceiver payReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK object is registered with the same app id it was created with, and registration
        // is skipped if the factory returns null.
        wxApi = WXAPIFactory.createWXAPI(mContext, "WECHAT_APP_ID_PLACEHOLDER");

        if (wxApi != null) {
            wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        }

        // Restores the ids written by onSaveInstanceState under the same keys, so a result
        // arriving after the activity is recreated still matches.
        if (savedInstanceState != null) {
            orderNum = savedInstanceState.getString("ordernum");
            prepayId = savedInstanceState.getString("prepayid");
        }
        IntentFilter intentFilter = new IntentFilter(PaymentReceiver.WX_PAY_RECEIVER_ACTION);
        payReceiver = new PaymentReceiver();
        registerReceiver(payReceiver, intentFilter);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Each registration made in onCreate is undone here before super.onDestroy, so results are
        // only handled while this activity exists.
        unregisterReceiver(payReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 页面下单后由页面脚本调用 (android.wxPay(json)) 调起微信支付. json 为下单结果: ordernum 以及微信支付参数
     * appid, partnerid, prepayid, package, noncestr, timestamp, sign. 订单号和 prepayid 留给支付结果到达后查询订单.
     */
    @JavascriptInterface
    public void wxPay(String json) {
        try {
            JSONObject payInfo = new JSONObject(json);
            // orderNum and prepayId are stored before the remaining fields are read. If, for
            // example, "appid" is missing, both are already overwritten while the JSONException
            // stops the request from being sent.
            orderNum = payInfo.getString("ordernum");
            prepayId = payInfo.getString("prepayid");
            PayReq payReq = new PayReq();
            payReq.appId = payInfo.getString("appid");
            payReq.partnerId = payInfo.getString("partnerid");
            payReq.prepayId = prepayId;
            payReq.packageValue = payInfo.getString("package");
            payReq.nonceStr = payInfo.getString("noncestr");
            payReq.timeStamp = payInfo.getString("timestamp");
            payReq.sign = payInfo.getString("sign");
            wxApi.sendReq(payReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        // Works the same way as PaymentReceiver: event.obj carries the prepay id of the finished
        // payment, and only a match with the pending one starts the order query at retry count 0.
        if (event.message.equals(PaymentReceiver.WX_PAY_RECEIVER_ACTION)) {
            if (((String) event.obj).equals(prepayId)) {
                ServerApi.queryOrderState(orderNum, new PaymentStatusCallback(0, orderNum));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putString("ordernum", orderNum);
        outState.putString("prepayid", prepayId);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Its action string is also the BusEvent message that onEvent compares against.
     */
    private class PaymentReceiver extends BroadcastReceiver {
        public static final String WX_PAY_RECEIVER_ACTION = "event_message_weixin_pay_success";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("prepayid").equals(prepayId)) {
                ServerApi.queryOrderState(orderNum, new PaymentStatusCallback(0, orderNum));
            }
        }
    }

    /**
     * Polls the order state for one order number. retryCount starts at the value passed in and is
     * compared against 10 in onFailure and 20 in onStart2; payActivity holds the enclosing
     * activity.
     */
    public class PaymentStatusCallback extends BaseCallback {
        public int retryCount;
        public String orderNum;
        public final PayActivity payActivity = PayActivity.this;

        public PaymentStatusCallback(int retry, String orderNum) {
            this.retryCount = retry;
            this.orderNum = orderNum;
        }

        public void nextRetry() {
            retryCount++;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public String getOrderNum() {
            return orderNum;
        }

        @Override
        public void onPreRequest() {
            mProgressDialog.show();
            mProgressDialog.setMessage(getResources().getString(R.string.lookuping));
        }

        /**
         * A response counts as paid only when error is 0 and result.paystate is 1. A non-zero
         * error, any other paystate or a parse error all go through onFailure and so into the
         * retry path. For example, {error:0, result:{paystate:0}} leads to a retry one second
         * later while retryCount is below 10.
         */
        @Override
        public void onSuccess(JSONObject jsonObject) {
            try {
                JSONObject result = null;
                if (jsonObject.getInt("error") != 0) {
                    onFailure(new VolleyError());
                    return;
                }
                result = jsonObject.getJSONObject("result");
                if (result.getInt("paystate") == 1) {
                    mProgressDialog.dismiss();
                    ToastUtil.showShortToast(mContext, getResources().getString(R.string.pay_success));
                    reload();
                } else {
                    onFailure(new VolleyError());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(new VolleyError());
            }

        }

        @Override
        public void onFailure(VolleyError error) {
            // While retryCount is below 10, a PayRetryTask wrapping this callback is posted 1000
            // ms later on a Handler of the calling thread. From 10 on, the dialog closes and the
            // failure toast is shown instead.
            if (retryCount < 10) {
                new Handler().postDelayed(new PayRetryTask(this), 1000);
            } else {
                mProgressDialog.dismiss();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.pay_failed));
            }
        }

        @Override
        public void onStart2() {
            // Same shape as onFailure, but with a limit of 20 and a 2000 ms delay, and it
            // schedules a PayQueryTask.
            if (retryCount < 20) {
                new Handler().postDelayed(new PayQueryTask(this), 2000);
            } else {
                mProgressDialog.dismiss();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.pay_failed));
            }
        }
    }
}
