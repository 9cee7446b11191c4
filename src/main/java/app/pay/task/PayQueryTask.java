package app.pay.task;

import app.net.ServerApi;

import com.prilalio.cartools.pay.PayActivity;

/**
 * Runnable that sends one more order-state query for the order held by the given callback.
 */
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
        PayActivity.PaymentStatusCallback.nextRetry(callback);
        // nextRetry runs before getRetryCount is read, so the new callback takes the count as
        // nextRetry left it; each query gets its own callback.
        ServerApi.queryOrderState(PayActivity.PaymentStatusCallback.getOrderNum(callback), callback.payActivity.new PaymentStatusCallback(PayActivity.PaymentStatusCallback.getRetryCount(callback), PayActivity.PaymentStatusCallback.getOrderNum(callback)));
    }
}
