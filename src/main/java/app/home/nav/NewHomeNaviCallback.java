/*
 * Implements AMap's INaviInfoCallback for NewHomeFragment with every method body empty. Navigation
 * start failure, spoken text, location updates, arrival, route calculation results and page exit
 * all reach this callback and are ignored. It behaves like EmptyNaviCallback, except that each
 * instance is built with a fragment reference.
 */
package app.home.nav;

import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.prilalio.cartools.homepage.NewHomeFragment;

public class NewHomeNaviCallback implements INaviInfoCallback {
    private final NewHomeFragment fragment;

    public NewHomeNaviCallback(NewHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onArriveDestination(boolean b) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onReCalculateRoute(int i) {

    }

    @Override
    public void onExitPage(int i) {

    }
}
