/*
 * Connects a DeviceInfoView to a DeviceInfoRepository. load asks the repository, and one reused
 * listener passes success or failure back to the view. release clears the view reference, and
 * after that any late result is dropped.
 */
package app.presenter;

import app.data.remote.DeviceInfoRepository;
import app.data.remote.DeviceInfoService;
import app.view.DeviceInfoView;

import com.prilalio.cartools.bean.DeviceInfo;

public class DeviceInfoPresenterImpl implements DeviceInfoPresenter {

    public DeviceInfoView view;
    public DeviceInfoService model;
    public DeviceInfoListener listener;

    public DeviceInfoPresenterImpl(DeviceInfoView view) {
        this.view = view;
        model = new DeviceInfoRepository();
        listener = new DeviceInfoListener();
    }

    private DeviceInfoView getView() {
        return view;
    }

    @Override
    public void release() {
        view = null;
    }

    @Override
    public void load() {
        model.requestDeviceInfo(listener);
    }

    private class DeviceInfoListener implements DeviceInfoService.DeviceInfoCallback {
        @Override
        public void onReqFailed(String error) {
            // The null check covers results that arrive after release, which are discarded instead
            // of being forwarded.
            if (getView() != null) {
                getView().onReqFailed(error);
            }
        }

        @Override
        public void onReqSuccess(DeviceInfo info) {
            if (getView() != null) {
                getView().onReqSuccess(info);
            }
        }
    }
}
