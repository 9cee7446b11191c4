/*
 * Lets a view share a trip, find the car, resolve coordinates.
 */
package app.presenter;

public interface TripPresenter {

    void shareTrip();

    void findCar();

    void locateAddress(double lat, double lon, String type);

    void release();

}
