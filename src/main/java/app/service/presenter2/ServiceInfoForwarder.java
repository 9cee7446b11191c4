/*
 * Relays the outcome of a service-info fetch to the view of the presenter it was built with. A
 * failure shows its description as an error, and a success shows the fetched bean.
 */
package app.service.presenter2;

import com.prilalio.cartools.servicepage.bean.ServiceInfoBean;

import app.servicepage.data.ServiceInfoSource;

public class ServiceInfoForwarder implements ServiceInfoSource.ServiceInfoCallback {
    private final ServicePresenter presenter;

    public ServiceInfoForwarder(ServicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFailure(String description) {
        ServicePresenter.getView(presenter).showError(description);
    }

    @Override
    public void onSuccess(ServiceInfoBean serviceInfoBean) {
        ServicePresenter.getView(presenter).showServiceInfo(serviceInfoBean);
    }
}
