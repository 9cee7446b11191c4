/*
 * Navigation-info callback bound to the normal POI map screen. Each of its ten overrides, covering
 * navigation start, route calculation and recalculation, location changes, arrival, speech and
 * page exit, has an empty body, so navigation events trigger no action on the activity.
 */
package app.ui.callbacks;

import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.prilalio.cartools.activity.NormalPoiMapActivity;

// 导航监听
public class NormalPoiNaviCallback implements INaviInfoCallback {
    public final NormalPoiMapActivity activity;

    public NormalPoiNaviCallback(NormalPoiMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String arg0) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation arg0) {

    }

    @Override
    public void onArriveDestination(boolean arg0) {

    }

    @Override
    public void onStartNavi(int arg0) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] arg0) {

    }

    @Override
    public void onCalculateRouteFailure(int arg0) {

    }

    @Override
    public void onStopSpeaking() {

    }

    @Override
    public void onReCalculateRoute(int arg0) {

    }

    @Override
    public void onExitPage(int arg0) {

    }
}
