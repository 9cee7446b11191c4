/*
 * Forwards analyze calls to a DriveAnalysisRepository and relays the answer to a DriveAnalysisView
 * through a single listener created with the presenter. Once release sets the view to null, the
 * listener drops any success or failure that still arrives.
 */
package app.presenter;

import app.data.remote.DriveAnalysisRepository;
import app.data.remote.DriveAnalysisService;
import app.view.DriveAnalysisView;

import com.prilalio.cartools.car.bean.DriveAnalysisInfo;

public class DriveAnalysisPresenterImpl implements DriveAnalysisPresenter {

    public DriveAnalysisService model;
    public DriveAnalysisView view;
    public DriveAnalysisListener listener;

    public DriveAnalysisPresenterImpl(DriveAnalysisView analysisView) {
        this.view = analysisView;
        model = new DriveAnalysisRepository();
        listener = new DriveAnalysisListener();
    }

    @Override
    public void analyze() {
        // The same listener object is passed on every call, so each overlapping request reports to
        // whichever view is set when it finishes.
        model.requestDriveAnalysis(listener);
    }

    @Override
    public void release() {
        view = null;
    }

    private DriveAnalysisView getView() {
        return view;
    }

    private class DriveAnalysisListener implements DriveAnalysisService.DriveAnalysisCallback {
        @Override
        public void onReqFailed(String error) {
            if (getView() != null) {
                getView().onReqFailed(error);
            }
        }

        @Override
        public void onAnalysisSuccess(DriveAnalysisInfo info) {
            if (getView() != null) {
                getView().onAnalysisSuccess(info);
            }
        }
    }
}
