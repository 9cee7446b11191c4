/*
 * Shows one destination on a map so the user can confirm a point and send it to the server as a
 * location. When the incoming DestinationLocation has coordinates, the camera centers on them, and
 * each finished camera move reverse-geocodes the new center into the address text. Otherwise a
 * keyword POI search in the location's city drops markers, and tapping a marker picks its point
 * and reverse-geocodes it. targetPoint holds the current pick and stays null until a point is
 * chosen; the order button checks it before converting the coordinates and posting them with the
 * shown address. RequestCallback drives the progress dialog and, on success, finishes with result
 * 200.
 */
package com.prilalio.cartools.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.prilalio.cartools.bean.DestinationLocation;
import com.prilalio.kkcar.R;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.util.GeoUtil;
import app.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DestinationOrderMapActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener,
        PoiSearch.OnPoiSearchListener, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener {

    /**
     * Created in initCallback, which onCreate calls after initViews. The order button passes it to
     * ServerApi.addLocation.
     */
    public RequestCallback requestCallback;
    public AMap aMap;
    public TextView detailAddressView;
    public GeocodeSearch geocodeSearch;
    /**
     * The point currently picked, in the map SDK's coordinates. It is set from the incoming
     * location, a finished camera move or a tapped marker, and is converted through GeoUtil only
     * when it is sent.
     */
    public LatLonPoint targetPoint;
    public DestinationLocation mLocation;
    public TextView mTvTitle;
    public MapView mapView;
    public PoiResult poiResult;
    public PoiSearch.Query poiQuery;
    public PoiSearch poiSearch;

    public Marker marker;
    /**
     * Chosen from the incoming latitude: known coordinates give 0, and a latitude of -1 gives 1
     * and starts the POI search.
     */
    public int mType;//0 can drag  1 just view
    /**
     * Page index for the POI query. Pages start at 0, and only this first page is requested.
     */
    public int currentPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_order_map);

        // initViews forwards savedInstanceState to mapView.onCreate, so the map restores its state
        // there. The lifecycle forwards below rely on mapView having been set in initViews.
        initViews(savedInstanceState);

        initCallback();
    }

    public final void initViews(Bundle savedInstanceState) {
        // The caller must supply a DestinationLocation under "location", because its key is read
        // for the title on the next lines.
        mLocation = getIntent().getParcelableExtra("location");
        mTvTitle = (TextView) findViewById(R.id.tv_destinationordermap_title);
        mTvTitle.setText(mLocation.getKey());

        detailAddressView = (TextView) findViewById(R.id.tv_destinationordermap_detail_address);

        findViewById(R.id.iv_customactionbar_back).setOnClickListener(this);
        findViewById(R.id.btn_destinationordermap_order).setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.bmapView);
        mapView.onCreate(savedInstanceState);

        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        aMap = mapView.getMap();
        aMap.setOnMarkerClickListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
        // A pin is added before any coordinates are known. In the known-coordinates branch it is
        // then moved onto the point.
        marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_destinationorder_pin)));
        // -1 is the latitude the search screen stores for tips without a point. For example, an
        // entry at (31.2, 121.4) zooms to level 18 there and pins it, while an entry with latitude
        // -1 searches for its key in its city, 10 results per page.
        if (mLocation.getLatitude() != -1) {
            mType = 0;
            targetPoint = new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude());
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(targetPoint.getLatitude(),
                    targetPoint.getLongitude()), 18f));
            marker.setPosition(new LatLng(targetPoint.getLatitude(), targetPoint.getLongitude()));
        } else {
            mType = 1;
            currentPage = 0;
            // The query is built from the destination name and city. onPoiSearched compares
            // results against this same object and ignores answers to any other query.
            poiQuery = new PoiSearch.Query(mLocation.getKey(), "", mLocation.getCity());
            poiQuery.setPageSize(10);
            poiQuery.setPageNum(currentPage);
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_customactionbar_back:
                finish();
                break;

            case R.id.btn_destinationordermap_order:
                // If nothing has been picked yet, the user is warned and nothing is sent.
                if (targetPoint == null) {
                    ToastUtil.showShortToast(mContext, getResources().getString(R.string.order_navigation_selector_address_warn));
                } else {
                    // The point is converted with GeoUtil before upload. The address is read from
                    // the text view at click time, so it is the latest reverse-geocode answer that
                    // has arrived.
                    GeoUtil.LatLon latLon = GeoUtil.convert(new GeoUtil.LatLon(targetPoint.getLatitude(), targetPoint.getLongitude()));
                    ServerApi.addLocation(latLon.latitude, latLon.longitude, detailAddressView.getText().toString(), requestCallback);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

        if (rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null &&
                    result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress geocodeAddress = result.getGeocodeAddressList().get(0);
            }
        }
    }

    @Override
    public void onMapLoaded() {
        // In mode 0 a draggable pin is fixed at the view's pixel center, so it sits over the
        // camera target that onCameraChangeFinish reads. For example, a 1080x1920 view places it
        // at pixel (540, 960).
        if (mType == 0) {
            Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_destinationorder_pin)).draggable(true));
            marker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
            marker.showInfoWindow();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null) {
            // Tapping any marker, including the POI result markers, makes its position the pick.
            // Returning false leaves the event unconsumed, so the map's default marker handling
            // still runs.
            targetPoint = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
            // Reverse-geocodes with radius 200. The answer arrives in onRegeocodeSearched.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(targetPoint, 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
        if (item != null) {
            // Fills the address text with the POI's area name when a single-POI lookup answers.
            detailAddressView.setText(item.getAdName());
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Results are used only for rCode 1000 and only when they belong to the current poiQuery.
        if (rCode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有一些搜索建议，
                    // Each POI on the first page gets a plain marker, and tapping one goes through
                    // onMarkerClick.
                    for (PoiItem item : poiItems) {// 结果标在地图上，点选标记即选中该点
                        aMap.addMarker(new MarkerOptions().position(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude())));
                    }
                }
            }
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // The formatted address becomes the visible text, which is also the address
                // uploaded with the order.
                detailAddressView.setText(result.getRegeocodeAddress().getFormatAddress());
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view's state is saved into the same bundle that onCreate later hands to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The pick follows the map only in mode 0: the camera target under the centered pin
        // becomes targetPoint and is reverse-geocoded. In mode 1 the pick changes only by tapping
        // a marker.
        if (mType == 0) {
            targetPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(targetPoint, 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(regeocodeQuery);
        }
    }

    public final void initCallback() {
        requestCallback = new RequestCallback();
    }

    /**
     * Reports the upload through the inherited mProgressDialog. The dialog is shown in
     * onPreRequest and dismissed on no network, on response, on a parse failure and on error.
     */
    private class RequestCallback extends BaseCallback {

        @Override
        public void onNoNetwork() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            mProgressDialog.dismiss();
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // The response must hold an integer "error" and a string "reason"; a missing key
                // throws JSONException and is reported as a request error. Error 0 shows the
                // reason, sets result 200, logs an analytics event and closes the screen; the
                // search screen closes itself on this result. Any other value only shows the
                // reason.
                int error = response.getInt("error");
                String reason = response.getString("reason");

                mProgressDialog.dismiss();
                if (error != 0) {
                    ToastUtil.showShortToast(mContext, reason);
                } else {
                    ToastUtil.showShortToast(mContext, reason);
                    setResult(200);
                    MobclickAgent.onEvent(mContext, "book_navigation_send");
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onPreRequest() {
            mProgressDialog.setMessage(getResources().getString(R.string.uploading));
            mProgressDialog.show();
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            mProgressDialog.dismiss();
        }
    }
}
