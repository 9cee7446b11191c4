/*
 * Receives the error text or result string from sending an order.
 */
package app.view;

public interface SendOrderView {

    public void onSendOrderFailed(String error);

    public void onSendOrderSuccess(String info);

}
