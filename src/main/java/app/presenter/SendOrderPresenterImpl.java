/*
 * Sends an order through an OrderRepository and reports the result string or error to a
 * SendOrderView, using one listener kept for the presenter's lifetime. Once release clears the
 * view, the listener drops whatever result comes back.
 */
package app.presenter;

import app.data.remote.OrderRepository;
import app.data.remote.OrderService;
import app.view.SendOrderView;

public class SendOrderPresenterImpl implements OrderPresenter {

    public SendOrderView view;
    public OrderService model;
    public SendOrderListener listener;

    public SendOrderPresenterImpl(SendOrderView view) {
        this.view = view;
        model = new OrderRepository();
        listener = new SendOrderListener();
    }

    @Override
    public void sendOrder() {
        model.sendOrder(listener);
    }

    @Override
    public void release() {
        view = null;
    }

    private SendOrderView getView() {
        return view;
    }

    private class SendOrderListener implements OrderService.OrderCallback {

        @Override
        public void onSendOrderFailed(String error) {
            // A null view means release has already run, so the failure text is dropped.
            if (getView() != null) {
                getView().onSendOrderFailed(error);
            }
        }

        @Override
        public void onSendOrderSuccess(String info) {
            if (getView() != null) {
                getView().onSendOrderSuccess(info);
            }
        }
    }
}
