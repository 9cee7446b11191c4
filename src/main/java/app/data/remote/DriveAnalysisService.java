/*
 * Contract for fetching driving analysis asynchronously; the callback gets either the parsed info
 * or an error message.
 */
package app.data.remote;

import com.prilalio.cartools.car.bean.DriveAnalysisInfo;

public interface DriveAnalysisService {

    void requestDriveAnalysis(DriveAnalysisCallback callback);
    interface DriveAnalysisCallback {
        void onReqFailed(String errMsg);
        void onAnalysisSuccess(DriveAnalysisInfo info);
    }
}
