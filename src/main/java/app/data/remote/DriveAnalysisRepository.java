/*
 * Starts the driving-behavior request; a DriveAnalysisTask parses the reply and reports to the
 * callback.
 */
package app.data.remote;

import app.net.ServerApi;

public class DriveAnalysisRepository implements DriveAnalysisService {

    @Override
    public void requestDriveAnalysis(DriveAnalysisCallback callback) {
        ServerApi.loadDrivingBehavior(new DriveAnalysisTask(this, callback));
    }

}
