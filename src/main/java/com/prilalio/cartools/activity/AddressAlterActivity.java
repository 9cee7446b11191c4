/*
 * Lets the user pick a home or company address on an AMap map and save it to the server. initViews
 * reads the intent extras and hands the received DestinationLocation to refreshLocation.
 * refreshLocation either centres the map on a coordinate (mType 0) or starts a paged keyword POI
 * search (mType 1). In coordinate mode each finished camera move reverse-geocodes the map centre.
 * In search mode each result becomes a marker, and tapping one reverse-geocodes it; both paths
 * fill currentPoint and addressText. The save button uploads currentPoint with the shown address
 * through AddressSaveCallback, which caches the entry in preferences, posts a refresh event and
 * closes the screen.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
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
import com.prilalio.cartools.bean.NavigationInfo;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

import app.event.BusEvent;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.util.GeoUtil;
import app.util.PreferenceUtil2;
import app.util.ToastUtil;

import com.android.volley.VolleyError;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAlterActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener, AMap.OnMapLoadedListener {
    /*
	 * 地图相关
	 */
    public MapView mapView;
    public AMap aMap;
    public GeocodeSearch geocodeSearch;
    public TextView addressText;
    /**
     * The point that will be saved; null means nothing is selected yet, and the save button then
     * only shows a warning. It is written by refreshLocation, camera moves, marker taps and POI
     * item lookups.
     */
    public LatLonPoint currentPoint;
    /**
     * Added without a position in initViews; refreshLocation moves it onto the target in
     * coordinate mode.
     */
    public Marker centerMarker;
    
    /*
     * 保存地址
     */
    public AddressSaveCallback saveCallback;
    
    /*
	 * 接收数据
	 */
	public DestinationLocation mLocation;
    
    /*
	 * 搜索相关
	 */
	public PoiSearch.Query poiQuery;
	public PoiSearch poiSearch;
	public PoiResult poiResult;
	
	/**
	 * Reset to 0 each time refreshLocation starts a keyword search.
	 */
	public int currentPage;
	
	// 0：按坐标定位，1：按关键字搜索POI
	public int mType;
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 200 matches the search screen started from onMenuClick. Only result code
		// 100, which must carry a "location" extra, replaces mLocation and re-runs
		// refreshLocation.
		if(requestCode == 200&&resultCode == 100){
			mLocation = data.getParcelableExtra("location");
			refreshLocation();
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressalter);       
        initViews(savedInstanceState);   
        initCallback();
    }
    
    /**
     * Action type 0 means adding and only sets the title; any other value means editing, which
     * also adds the search menu icon. mapView.onCreate gets the saved state before getMap is used.
     */
    public final void initViews(Bundle savedInstanceState) {
    	actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setHomeButtonEnabled(true);
        if(getIntent().getIntExtra("actiontype", 0)==0){
        	actionBar.setTitle("添加地址");
        }else{
        	actionBar.setTitle("修改地址");
        	actionBar.addIconMenu(R.id.search, R.drawable.ic_destination_search_white);
        }
        	
		addressText = (TextView) findViewById(R.id.tv_destinationordermap_detail_address);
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
        centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f)
        		.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_destination_point_fence)));
        mLocation = getIntent().getParcelableExtra("location");
        // Only when editing is the received coordinate passed through GeoUtil.transformTo before
        // it is shown.
        if(mLocation!=null&&getIntent().getIntExtra("actiontype", 0)!=0){
    		GeoUtil.LatLon mLatLon = new GeoUtil.LatLon(mLocation.getLatitude(), mLocation.getLongitude());
			GeoUtil.LatLon transformed = GeoUtil.transformTo(mLatLon);
			mLocation.setLatitude(transformed.getLatitude());
			mLocation.setLongitude(transformed.getLongitude());
        }
        // refreshLocation dereferences mLocation, so the intent must carry a "location" extra.
        refreshLocation();
	}
	
	public final void refreshLocation(){
		addressText.setText("");
		// A latitude of -1 marks a keyword-only location: mode 1 clears currentPoint and searches
		// mLocation's key within its city, 10 results per page from page 0. Any other latitude is
		// a coordinate: mode 0 zooms to level 18 there and places centerMarker.
		if(mLocation.getLatitude()!=-1){
			mType =0;
			currentPoint = new LatLonPoint(mLocation.getLatitude(), mLocation.getLongitude());
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()),18);
			aMap.animateCamera(cameraUpdate);
			centerMarker.setPosition(new LatLng(currentPoint.getLatitude(), currentPoint.getLongitude()));
		}else{
			mType =1;
			currentPoint = null;
			currentPage = 0;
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
		case R.id.btn_destinationordermap_order:
			  final LatLonPoint point = currentPoint;
	            if (point == null) {
	                ToastUtil.showShortToast(mContext, getResources().getString(R.string.order_navigation_selector_address_warn));
	                return;
	            }
	            // The selected point goes through GeoUtil.transformFrom before upload. addresstype
	            // 0 labels the entry "家" (home), any other value "公司" (company). NavigationInfo
	            // and addPoi take longitude before latitude. The NavigationInfo is handed to
	            // saveCallback first because its onSuccess uses the name to pick the preference
	            // key.
	            GeoUtil.LatLon mLatLon = new GeoUtil.LatLon(point.getLatitude(), point.getLongitude());
	            GeoUtil.LatLon transformed = GeoUtil.transformFrom(mLatLon);
	            if(getIntent().getIntExtra("addresstype", 0)==0){
	            	NavigationInfo info = new NavigationInfo("家", transformed.longitude, transformed.latitude, addressText.getText().toString());
	            	saveCallback.setDestination(info);
	            	ServerApi.addPoi("家",transformed.longitude, transformed.latitude, addressText.getText().toString(), saveCallback);
	            } else{
	            	NavigationInfo info = new NavigationInfo("公司", transformed.longitude, transformed.latitude, addressText.getText().toString());
	            	saveCallback.setDestination(info);
	            	ServerApi.addPoi("公司",transformed.longitude, transformed.latitude, addressText.getText().toString(), saveCallback);
	            }
			break;
		case R.id.iv_customactionbar_back:
			finish();
			break;
		default:
			break;
		}
    }
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
			if (rCode == 1000) {
			    if (result != null && result.getGeocodeAddressList() != null&& result.getGeocodeAddressList().size() > 0) {
			    	GeocodeAddress address = result.getGeocodeAddressList().get(0);
			    }
			}
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker != null) {
			// Reverse-geocodes the tapped marker within a 200 radius; the address arrives in
			// onRegeocodeSearched. Returning false leaves the map's default marker-click handling
			// in place.
			currentPoint = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
            RegeocodeQuery query = new RegeocodeQuery(currentPoint, 200,GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        }
		return false;
	}
	@Override
	public void onMenuClick(int resid) {
		switch (resid) {
		case R.id.iv_customactionbar_back:
			finish();
			break;
		case R.id.search:
			// Opens the search screen for result with request code 200, forwarding addresstype and
			// actiontype, so a pick comes back through onActivityResult.
			Intent intent = new Intent(mContext,
					DestinationOrderSearchActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("addresstype", getIntent().getIntExtra("addresstype", 0));
			intent.putExtra("actiontype", getIntent().getIntExtra("actiontype", 0));
			startActivityForResult(intent, 200);
			break;
		default:
			break;
		}
	}
	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
		if (item != null) {
			// Takes the POI's entrance point as the selection and shows its getAdName text.
			currentPoint = item.getEnter();
			addressText.setText(item.getAdName());
		} 
	}
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Results for any query other than the current poiQuery are ignored. Each POI on
				// the page gets a plain marker, and tapping one selects it through onMarkerClick.
				if (result.getQuery().equals(poiQuery)) {// 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会有一些搜索结果的	
					for (PoiItem item : poiItems) {// 结果标在地图上，点选标记即选中该点
						aMap.addMarker(new MarkerOptions().position(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude())));
					}
					}
				}
		} 
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only a non-null formatted address replaces addressText; otherwise the text keeps its
		// last value, which refreshLocation blanks.
		if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
            	addressText.setText(result.getRegeocodeAddress().getFormatAddress());
            } 
        }
	}
	@Override
	public void onCameraChange(CameraPosition position) {
	}
	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// In coordinate mode the map centre after each pan or zoom becomes currentPoint and is
		// reverse-geocoded; in search mode camera moves change nothing.
		if(mType ==0){
			LatLng latlng = position.target;
	        currentPoint = new LatLonPoint(latlng.latitude, latlng.longitude);
	        RegeocodeQuery query = new RegeocodeQuery(currentPoint, 200, GeocodeSearch.AMAP);
	        geocodeSearch.getFromLocationAsyn(query);
		}
		
	}
	@Override
	public void onMapLoaded() {
		if(mType ==0){
			Marker pinMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f,0.5f)
	        		.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_destinationorder_pin))
	        		.draggable(true));
	        // The pin is placed by screen pixels at the map view's centre, e.g. a 1080x1920 view
	        // gives (540, 960). It is only added in coordinate mode.
	        pinMarker.setPositionByPixels(mapView.getWidth()/2, mapView.getHeight()/2);
	        pinMarker.showInfoWindow();
		}
	}
	public final void initCallback() {
        saveCallback = new AddressSaveCallback();   
	}
	
	/**
	 * setDestination must be called before each upload, because onSuccess reads the destination's
	 * name and JSON.
	 */
	private class AddressSaveCallback extends BaseCallback {
        public NavigationInfo destination;
		public void setDestination(NavigationInfo destination) {
			this.destination = destination;
		}

		@Override
        public void onPreRequest() {
            mProgressDialog.setMessage(getResources().getString(R.string.uploading));
            mProgressDialog.show();
        }

        @Override
        public void onSuccess(JSONObject data) {
            try {
                // A missing "error" or "reason" field throws JSONException, which is handled below
                // with the generic error toast. A non-zero error shows the server's reason and
                // keeps the screen open.
                final int error = data.getInt("error");
                final String reason = data.getString("reason");

                mProgressDialog.dismiss();

                if (error != 0) {
                    ToastUtil.showShortToast(mContext, reason);
                    return;
                }
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.address_alter_success));            
                // The entry is cached under the same preference keys AddressManagerActivity reads.
                // Result code 300 then goes back to the caller before the screen closes.
                if(destination.getName().equals("家")){
                	PreferenceUtil2.commitString("peference_location_home",  destination.getJson());
                }else{
                	PreferenceUtil2.commitString("peference_location_COMPANY",  destination.getJson());
                }                	
                EventBus.getDefault().post(new BusEvent("event_message_refresh_mainpage_location"));
                setResult(300);
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();

                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            }
        }

        @Override
        public void onStart2() {
            // Called when there is no network; the toast says so and the dialog from onPreRequest
            // is closed.
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            mProgressDialog.dismiss();
        }

        @Override
        public void onError(VolleyError error) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            mProgressDialog.dismiss();
        }

    }
}
