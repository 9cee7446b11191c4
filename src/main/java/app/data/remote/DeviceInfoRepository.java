/*
 * Starts the device-info request; a DeviceInfoTask parses the reply and reports to the callback.
 */
package app.data.remote;

import app.net.ServerApi;

public class DeviceInfoRepository implements DeviceInfoService {


    @Override
    public void requestDeviceInfo(DeviceInfoCallback callback) {
        ServerApi.loadDeviceByHome(new DeviceInfoTask(this, callback));
    }
}
