/*
 * Contract for three vehicle requests: the track URL, an operation command, and a location report
 * with coordinates and car status. Each is answered through its own callback with a success method
 * and an error method.
 */
package app.data.remote;

public interface VehicleService {

    void requestTrackUrl(TrackUrlCallback callback);
    void requestOperation(OperationCallback callback);
    void reportLocation(double latitude, double longitude, String carstatus,
                        LocationCallback callback);

    interface TrackUrlCallback{
       void onTrackUrl(String url);
       void onError(String errMsg);
    }

    interface OperationCallback{
        void onSuccess();
        void onError(String errMsg);
    }

    interface LocationCallback{
        void onResult(String result);
        void onError(String errMsg);
    }

}
