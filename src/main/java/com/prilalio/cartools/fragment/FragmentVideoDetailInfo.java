/*
 * Shows a recorded video's details and turns its start and end GPS coordinates into readable
 * addresses with AMap reverse geocoding. The lookups run as a chain: the fragment is the listener
 * of a single GeocodeSearch, and geocodeStep decides whether a result belongs to the start or the
 * end point. A start result fills the start label and sends the query for the end point. The end
 * result fills the end label and, for videos with a local path, saves the updated info in the
 * background. onCreateView must run before any result arrives, because it creates the views and
 * the search object.
 */
package com.prilalio.cartools.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.prilalio.cartools.bean.VideoInfo;
import com.prilalio.kkcar.R;

import app.fragment.tasks.ActionListener;
import app.fragment.tasks.VideoInfoUpdateTask;
import app.util.SystemUtil;

public class FragmentVideoDetailInfo extends BaseFragment implements ActionListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Record being displayed; the geocode callbacks write its start and end address fields, so it
     * must be set before any result arrives.
     */
    public VideoInfo videoInfo;

    public View rootView;

    public TextView tvVideoType;
    public TextView tvStartLocation;
    public TextView tvStartTime;
    public TextView tvEndLocation;
    public TextView tvEndTime;

    /**
     * Created in onCreateView with this fragment as its listener, so every reverse-geocode result
     * comes back to onRegeocodeSearched.
     */
    public GeocodeSearch geocodeSearch;
    // 0 while resolving the first address, 1 while resolving the second
    public int geocodeStep = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes on the layout's root element are
        // not applied against a container.
        rootView = inflater.inflate(R.layout.fragment_videodeatilinfo, null);
        // Views are bound before the search object exists, so a geocode callback never finds the
        // text views unset.
        initView();
        initGeocodeSearch();
        return rootView;
    }

    public final void initGeocodeSearch() {
        geocodeSearch = new GeocodeSearch(getActivity());
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    public final void initView() {
        tvVideoType = (TextView) rootView.findViewById(R.id.tv_video_type);
        tvStartTime = (TextView) rootView.findViewById(R.id.tv_start_time);
        tvStartLocation = (TextView) rootView.findViewById(R.id.tv_start_location);
        tvEndTime = (TextView) rootView.findViewById(R.id.tv_end_time);
        tvEndLocation = (TextView) rootView.findViewById(R.id.tv_end_location);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Any code other than 1000 is ignored: the labels keep their text and the end-point query
        // is never sent.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // Step 0 is switched to 1 before the second query goes out, so the next callback
                // takes the else branch and fills the end location.
                if (geocodeStep == 0) {
                    String addressName = result.getRegeocodeAddress().getFormatAddress();
                    tvStartLocation.setText(addressName);
                    videoInfo.setStartaddress(addressName);
                    geocodeStep = 1;
                    // The stored end coordinates are converted to an AMap point first, then looked
                    // up with a search radius of 200 in AMap coordinates.
                    LatLonPoint latLonPoint = SystemUtil.gpsToLatLon(videoInfo.getEndLat(), videoInfo.getEndLng(), getActivity());
                    RegeocodeQuery query = new RegeocodeQuery(
                            latLonPoint, 200, GeocodeSearch.AMAP);
                    geocodeSearch.getFromLocationAsyn(query);
                } else {
                    String addressName = result.getRegeocodeAddress().getFormatAddress();
                    tvEndLocation.setText(addressName);
                    videoInfo.setEndaddress(addressName);
                    // Only videos with a local path are saved; this fragment is passed to the task
                    // as its ActionListener.
                    if (!TextUtils.isEmpty(videoInfo.getLocalpath())) {
                        new VideoInfoUpdateTask(this).execute(videoInfo);
                    }
                }

            }
        }
    }

    /**
     * Forward-geocoding results are ignored, since this fragment only issues reverse queries.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

}
