/*
 * Contract for sending an order, answered through success or failure callbacks.
 */
package app.data.remote;

public interface OrderService {

    void sendOrder(OrderCallback callback);

    interface OrderCallback {
        void onSendOrderSuccess(String reason);
        void onSendOrderFailed(String errMsg);
    }
}
