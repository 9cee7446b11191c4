/*
 * Sends the video command order; SendOrderTask reports the outcome to the callback.
 */
package app.data.remote;

import app.net.ServerApi;

public class OrderRepository implements OrderService{

    @Override
    public void sendOrder(OrderCallback callback) {
        ServerApi.loadVideoCmd(new SendOrderTask(this, callback));
    }
}
