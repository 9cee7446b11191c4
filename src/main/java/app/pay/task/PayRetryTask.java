/*
 * Runnable with the same body as PayQueryTask: it advances the retry and queries the order state
 * with a new callback carrying the order number.
 */
package app.pay.task;

import app.net.ServerApi;

import com.prilalio.cartools.pay.PayActivity;

public class PayRetryTask implements Runnable
{

    public final PayActivity.PaymentStatusCallback callback;

    public PayRetryTask(PayActivity.PaymentStatusCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        callback.nextRetry();
        // The new callback is created as an inner instance of the same PayActivity that owns the
        // current callback.
        ServerApi.queryOrderState(callback.getOrderNum(), callback.payActivity.new PaymentStatusCallback(callback.getRetryCount(), callback.getOrderNum()));
    }
}
