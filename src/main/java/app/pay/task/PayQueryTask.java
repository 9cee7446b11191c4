/*
 * Runnable that re-queries a payment's order state, handing the server call a new callback built
 * from the current one's order number and retry count.
 */
package app.pay.task;

import app.net.ServerApi;

import com.prilalio.cartools.pay.PayActivity;

public class PayQueryTask implements Runnable
{

    public final PayActivity.PaymentStatusCallback callback;

    public PayQueryTask(PayActivity.PaymentStatusCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        // nextRetry runs first so that getRetryCount on the next line reads the value after it.
        callback.nextRetry();
        ServerApi.queryOrderState(callback.getOrderNum(), callback.payActivity.new PaymentStatusCallback(callback.getRetryCount(), callback.getOrderNum()));
    }
}
