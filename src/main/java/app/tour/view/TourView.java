/*
 * Receives tour banner and destination lists from the network or the cache, where the cached lists
 * may both be empty, or else a failure reason.
 */
package app.tour.view;

import com.prilalio.cartools.square.bean.CarTourInfo;

import java.util.List;

public interface TourView {
    void showTours(List<CarTourInfo> banners, List<CarTourInfo> destinations);

    void showCachedTours(List<CarTourInfo> banners, List<CarTourInfo> destinations);

    void onReqFailed(String reason);
}
