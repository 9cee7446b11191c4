/*
 * Contract for fetching device info asynchronously, answered through the callback's success or
 * failure method.
 */
package app.data.remote;

import com.prilalio.cartools.bean.DeviceInfo;

public interface DeviceInfoService {

    void requestDeviceInfo(DeviceInfoCallback callback);
    interface DeviceInfoCallback {
        void onReqFailed(String errMsg);
        void onReqSuccess(DeviceInfo result);
    }

}
