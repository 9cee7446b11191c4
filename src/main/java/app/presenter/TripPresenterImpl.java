/*
 * Runs three separate trip requests against a VehicleServiceRepository, each with its own listener
 * built in the constructor: a track url for sharing, a find-car operation, and an address lookup
 * from coordinates. Successes go to distinct TripView methods, while errors from all three go to
 * the same onReqFailed. release nulls the view, and each listener checks for that before
 * forwarding.
 */
package app.presenter;

import app.data.remote.VehicleService;
import app.data.remote.VehicleServiceRepository;
import app.view.TripView;

public class TripPresenterImpl implements TripPresenter {

    public VehicleService model;
    public TripView view;
    public VehicleService.LocationCallback addressListener;
    public VehicleService.OperationCallback findCarListener;
    public VehicleService.TrackUrlCallback tripShareListener;

    public TripPresenterImpl(TripView view) {
        this.view = view;
        model = new VehicleServiceRepository();
        addressListener = new AddressListener();
        findCarListener = new FindCarListener();
        tripShareListener = new TripShareListener();
    }

    @Override
    public void shareTrip() {
        model.requestTrackUrl(tripShareListener);
    }

    @Override
    public void findCar() {
        model.requestOperation(findCarListener);
    }

    @Override
    public void locateAddress(double lat, double lon, String type) {
        // Passes latitude, longitude and the caller's type string on unchanged, and the answer
        // comes back as an address string in AddressListener.onResult.
        model.reportLocation(lat, lon, type, addressListener);
    }

    @Override
    public void release() {
        view = null;
    }

    private TripView getView() {
        return view;
    }

    private class TripShareListener implements VehicleService.TrackUrlCallback {

        @Override
        public void onTrackUrl(String url) {
            if (getView() != null) {
                getView().onTripShare(url);
            }
        }

        @Override
        public void onError(String error) {
            // Because all three listeners share onReqFailed, the view cannot tell from the call
            // which request the error belongs to.
            if (getView() != null) {
                getView().onReqFailed(error);
            }
        }
    }

    private class FindCarListener implements VehicleService.OperationCallback {

        @Override
        public void onSuccess() {
            // Success carries no data, so the view only learns that the find-car operation
            // reported success.
            if (getView() != null) {
                getView().onFindCar();
            }
        }

        @Override
        public void onError(String error) {
            if (getView() != null) {
                getView().onReqFailed(error);
            }
        }
    }

    private class AddressListener implements VehicleService.LocationCallback {

        @Override
        public void onResult(String address) {
            if (getView() != null) {
                getView().onAddressLocation(address);
            }
        }

        @Override
        public void onError(String error) {
            if (getView() != null) {
                getView().onReqFailed(error);
            }
        }
    }
}
