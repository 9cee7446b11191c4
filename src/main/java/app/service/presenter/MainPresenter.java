/*
 * Connects a MainView to ServiceApiImpl: each load method starts one request with a fresh callback
 * that holds this presenter and reads the view through getView only when the reply comes back, so
 * whichever view is set at that moment is used.
 */
package app.service.presenter;

import app.service.api.ServiceApi;
import app.service.api.ServiceApiImpl;
import app.service.view.MainView;

public class MainPresenter {
    public ServiceApi service;
    public MainView view;

    public MainPresenter(MainView view) {
        this.view = view;
        service = new ServiceApiImpl();
    }

    public void loadCardType() {
        service.requestCardType(new CardTypeCallbackImpl(this));
    }

    /**
     * Static accessor the callback classes use to reach the current, possibly null, view.
     */
    public static MainView getView(MainPresenter owner) {
        return owner.view;
    }

    /**
     * Clears the view. Callbacks that arrive afterwards get null from getView and drop their
     * results.
     */
    public void release() {
        this.view = null;
    }

    public void loadHomePage() {
        service.requestHomePage(new HomePageCallbackImpl(this));
    }

    public void loadCardInfo(int terminalId) {
        service.requestCardInfo(terminalId, new CardInfoCallbackImpl(this));
    }

    public void loadWeather(double lat, double lon) {
        service.requestWeather(lat, lon, new WeatherCallbackImpl(this));
    }
}
