/*
 * Receives either an error message or a finished driving analysis.
 */
package app.view;

import com.prilalio.cartools.car.bean.DriveAnalysisInfo;

public interface DriveAnalysisView {

    void onReqFailed(String error);

    void onAnalysisSuccess(DriveAnalysisInfo info);
}
