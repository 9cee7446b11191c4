/*
 * Receives the outcome of a device info request: an error or data.
 */
package app.view;

import com.prilalio.cartools.bean.DeviceInfo;

public interface DeviceInfoView {

    void onReqFailed(String error);

    void onReqSuccess(DeviceInfo info);

}
