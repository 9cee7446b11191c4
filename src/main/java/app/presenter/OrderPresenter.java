/*
 * Lets a view send an order and later detach itself.
 */
package app.presenter;

public interface OrderPresenter {

    public void sendOrder();

    public void release();

}
