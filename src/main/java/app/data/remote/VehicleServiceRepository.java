/*
 * Maps each VehicleService call onto a ServerApi request and wraps the caller's callback in the
 * matching task. Trip share uses a TrackUrlTask, the image command an OperationTask, and location
 * reporting a LocationReportTask.
 */
package app.data.remote;

import app.net.ServerApi;

public class VehicleServiceRepository implements VehicleService {

    @Override
    public void requestTrackUrl(TrackUrlCallback callback) {
        ServerApi.loadTripShare(new TrackUrlTask(this, callback));
    }

    @Override
    public void requestOperation(OperationCallback callback) {
        ServerApi.loadImageCmd(new OperationTask(this, callback));
    }

    @Override
    public void reportLocation(double latitude, double longitude, String carstatus, LocationCallback callback) {
        ServerApi.addLocation(latitude, longitude, carstatus, new LocationReportTask(this, callback));
    }
}
