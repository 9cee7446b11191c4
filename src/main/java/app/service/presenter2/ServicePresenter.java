/*
 * Connects a ServiceView to a ServiceInfoFetcher created in the constructor. Each loadServiceInfo
 * call starts a fetch for the given URL with a new ServiceInfoForwarder, which reads the view back
 * through getView to show the result.
 */
package app.service.presenter2;

import app.service.view2.ServiceView;
import app.servicepage.data.ServiceInfoFetcher;
import app.servicepage.data.ServiceInfoSource;

public class ServicePresenter {
    private ServiceView view;
    private ServiceInfoSource model;

    public ServicePresenter(ServiceView view) {
        this.view = view;
        this.model = new ServiceInfoFetcher();
    }

    public static ServiceView getView(ServicePresenter presenter) {
        return presenter.view;
    }

    public void loadServiceInfo(String url) {
        model.fetchServiceInfo(url,new ServiceInfoForwarder(this));
    }
}
