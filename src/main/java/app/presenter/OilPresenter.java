/*
 * Covers loading oil prices, submitting an order and detaching the view.
 */
package app.presenter;

import org.json.JSONArray;

public interface OilPresenter {

    public void loadOilList();

    public void release();

    public void submitOilOrder(String carnumber, JSONArray list, int payMode);

}
