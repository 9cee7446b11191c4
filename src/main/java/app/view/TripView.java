/*
 * Receives a trip share url, find-car completion, a resolved address, or an error.
 */
package app.view;

public interface TripView {

    void onTripShare(String url);

    void onFindCar();

    void onAddressLocation(String address);

    void onReqFailed(String error);

}
