/*
 * Declares the two display hooks a service page implements: show an error message or show the
 * loaded service info.
 */
package app.service.view2;

import com.prilalio.cartools.servicepage.bean.ServiceInfoBean;

public interface ServiceView {
    void showError(String description);
    void showServiceInfo(ServiceInfoBean serviceInfoBean);
}
