/*
 * Shows a map screen in one of two modes, chosen by the intent's "type" extra. In type 1 it puts a
 * flat marker with an info window at a given point, and the window offers share, save and
 * driving-navigation buttons. In type 0 the user picks a point by moving the map, and the camera
 * centre or the user's own position is reverse-geocoded into an address. onCreate reads the extras
 * before building views, so the mode is fixed before initView sets the title and doBusiness
 * chooses between the marker and the my-location layer. The fields latLonPoint, name, address and
 * markerUid hold the current place, which collect, onNavi, sharing and the static accessors all
 * read.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.NaviShareDialog;
import com.prilalio.kkcar.R;

import app.ui.callbacks.NormalPoiNaviCallback;
import app.ui.callbacks.NormalPoiRequestCallback;
import app.net.ServerApi;
import app.share.media.EventShareHelper;
import app.util.BitmapUtils;
import app.util.ShareManager;

import java.io.IOException;

/**
 * The activity is itself the map, marker, info-window, geocode, camera, location and share-dialog
 * listener, and registers itself in setListener and initView.
 */
public class NormalPoiMapActivity extends BaseActivity
        implements AMap.InfoWindowAdapter,AMap.OnMarkerClickListener,NaviShareDialog.NaviShareClickListener
        ,AMap.OnMyLocationChangeListener,GeocodeSearch.OnGeocodeSearchListener,AMap.OnCameraChangeListener,AMapLocationListener
{

    public MapView mMapView = null;
    public AMap aMap;
    /**
     * Stays 1 when the intent has no extras; if there are extras, Bundle.getInt gives 0 for a
     * missing key, so the screen falls into pick mode.
     */
    public int type = 1;//0：地图选点  1：显示已知坐标地点
    public ImageView localMineButton;
    public LinearLayout homePoiLayout;
    public TextView addressView;
    public TextView sureView;
    /**
     * Checked by the info window's save button before calling collect; in this class only
     * setCollecting writes it.
     */
    public boolean collecting = false;
    public CardView searchCard;
    public GeocodeSearch geocodeSearch;
    public LinearLayout sharedLayout;
    public LinearLayout collectionLayout;
    public ImageView collectionIcon;
    public LinearLayout naviLayout;
    /**
     * In type 1 this comes from the intent; in type 0 it is replaced by each location fix, camera
     * stop, geocode reply and search result.
     */
    public LatLonPoint latLonPoint;
    public String markerUid;
    public String name;
    public String address;
    /**
     * Set from the first successful location fix and passed to the search screen; it is null until
     * then.
     */
    public String city;
    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;
    /**
     * Share thumbnail, decoded on the first share and then reused by share type 1.
     */
    public Bitmap bitmap;
    public NaviShareDialog shareDialog;
    /**
     * Inflated on the first getInfoWindow call and reused by every later call.
     */
    public View infoWindowView = null;
    public TextView infoNameView;
    public TextView infoAddressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_poi_map);
        if(getIntent().getExtras() != null){
            initIntentExtras(getIntent().getExtras());
        }
        mMapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate before initView asks it for the map.
        mMapView.onCreate(savedInstanceState);
        // initView runs after initIntentExtras because it chooses the title from type; setListener
        // and doBusiness need the views and aMap that initView sets up.
        initView();

        startLocation();
        setListener();
        doBusiness();
    }

    //请求收藏
    public final void collect(){
        // Longitude is passed before latitude here; the reply is handled by a
        // NormalPoiRequestCallback holding this activity.
        ServerApi.addPoi(markerUid,latLonPoint.getLongitude(),latLonPoint.getLatitude(),type,name,address,new NormalPoiRequestCallback(this));
    }

    //开启定位
    public final void startLocation(){
        //初始化定位
        locationClient = new AMapLocationClient(this);
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops updates before destroying the client; the client is null only if startLocation
        // never ran.
        if(locationClient != null){
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        mMapView.onDestroy();
    }

    public final void doBusiness(){
        if(type == 1){
            MarkerOptions markerOptions = new MarkerOptions();// 在地图上添加marker
            // LatLng takes latitude first, the same order LatLonPoint stores it in.
            markerOptions.position(new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude()));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_target)));
            markerOptions.setFlat(true);
            Marker marker = aMap.addMarker(markerOptions);
            // Zoom level 19 centres the map close in on the marker.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude()), 19));
            // Showing the window makes the map call getInfoWindow, which fills in name and
            // address.
            marker.showInfoWindow();
            // Hides the pick-mode controls: the address bar, the confirm button and the centre
            // pin.
            homePoiLayout.setVisibility(View.GONE);
            sureView.setVisibility(View.GONE);
            findViewById(R.id.ivCenter).setVisibility(View.GONE);
        }else{
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(1);
            // Alpha 0 makes both the accuracy circle's border and its fill invisible.
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
            aMap.setMyLocationStyle(myLocationStyle);
            // Turning on the my-location layer makes the map report fixes to onMyLocationChange.
            aMap.setMyLocationEnabled(true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // The pause, save and resume callbacks each forward to the MapView, as the map SDK
        // requires of its host.
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    public final void initIntentExtras(Bundle bundle) {
        type = bundle.getInt("type");
        // Expected to be a LatLonPoint, which is a Parcelable.
        latLonPoint = bundle.getParcelable("latlng");
        name = bundle.getString("name");
        address = bundle.getString("address");
        markerUid = bundle.getString("markuid");

    }

    public final void initView() {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setHomeButtonEnabled(true);
        if(type ==1){//导航
            actionBar.setTitle("地图显示");
        }else{//选点
            actionBar.setTitle("地图选择");
        }
        // Fetches the map only once, so later calls reuse the same AMap.
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        UiSettings uiSettings = aMap.getUiSettings();
        // A negative bottom margin pushes the map logo down past the bottom edge.
        uiSettings.setLogoBottomMargin(-50);
        uiSettings.setZoomControlsEnabled(false);
        localMineButton = (ImageView) findViewById(R.id.ivLocalMine);
        homePoiLayout = (LinearLayout) findViewById(R.id.llHomePoi);
        addressView = (TextView) findViewById(R.id.tvAddress);
        sureView = (TextView) findViewById(R.id.tvSure);
        searchCard = (CardView) findViewById(R.id.cvSearch);
        // The dialog reports the chosen target through onShareClick.
        shareDialog = new NaviShareDialog(this);
        shareDialog.setOnShareClickListener(this);
        geocodeSearch = new GeocodeSearch(this);
        // Reverse-geocode replies arrive in onRegeocodeSearched.
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result intent, the point and camera stay as they were.
        if(data == null){
            return;
        }
        latLonPoint = data.getParcelableExtra("latlng");
        // Moves the camera to the point returned by the search screen, zoomed in like the type 1
        // marker.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLonPoint.getLatitude(),latLonPoint.getLongitude()), 19));

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.cvSearch:
                // Opens the search screen with the city from the first fix and type 1, using
                // request code 0; its pick comes back through onActivityResult.
                Intent intent = new Intent(this,PoiSearchActivity.class);
                intent.putExtra("city",city);
                intent.putExtra("type",1);
                startActivityForResult(intent,0);
                break;
            case R.id.ivLocalMine:
                // Recentres on the user by re-enabling the my-location layer with the same
                // invisible-circle style as doBusiness.
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                myLocationStyle.myLocationType(1);
                myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
                myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
                aMap.setMyLocationStyle(myLocationStyle);
                aMap.setMyLocationEnabled(true);
                break;
            case R.id.llShared:
                shareDialog.show();
                break;
            case R.id.llCollection:
                // The info window's save button is skipped while collecting is true; the confirm
                // button at tvSure calls collect with no such check.
                if(!collecting){
                    collect();
                }
                break;
            case R.id.llNavi:
                Toast.makeText(mContext,"准备导航中",Toast.LENGTH_SHORT).show();
                // Navigates to whatever name and point are current.
                onNavi(name,latLonPoint);
                break;
            case R.id.tvSure:
                collect();
                break;
            default:break;
        }

    }

    @Override
    public void onMyLocationChange(Location location) {
        //选点模式下对当前位置做逆地理编码
        if(type == 0){
            // In pick mode, each own-location change replaces the point and starts an async
            // reverse geocode within 200 m, using AMap coordinates.
            latLonPoint = new LatLonPoint(location.getLatitude(),location.getLongitude());
            // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                    GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {//地图移动结束后的回调
        //地图中心点改变后更新
        if(type == 0){
            LatLng center = cameraPosition.target;
            // The camera target is the map centre under the fixed centre pin, so it becomes the
            // picked point.
            latLonPoint = new LatLonPoint(center.latitude,center.longitude);
            // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                    GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if(type == 0){
            // A reply code other than 1000, or a missing result or address, leaves the current
            // point and address unchanged.
            if(rCode != 1000 || result == null || result.getRegeocodeAddress() == null){
                return;
            }
            RegeocodeAddress address = result.getRegeocodeAddress();
            // Takes the point from the query this reply answers, so the point and address always
            // match even when replies come back late.
            latLonPoint = result.getRegeocodeQuery().getPoint();
            // The area code of the reply is used as the uid sent by collect.
            markerUid = result.getRegeocodeAddress().getAdCode();
            // The parts are joined with no separators, for example province, then city, then
            // district, then the formatted address.
            this.address = address.getProvince()+address.getCity()+address.getDistrict()+address.getFormatAddress();
            addressView.setText(this.address);
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    public final void setListener(){
        localMineButton.setOnClickListener(this);
        // The info window's buttons get their click listener in getInfoWindow instead, because
        // those views exist only once it is inflated.
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setOnCameraChangeListener(this);
        sureView.setOnClickListener(this);
        searchCard.setOnClickListener(this);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if(infoWindowView == null){
            infoWindowView = LayoutInflater.from(this).inflate(R.layout.info_navi,null);
        }
        // The lookups run on every call, and the texts come from the fields, so the window shows
        // the latest name and address.
        infoNameView = (TextView)infoWindowView.findViewById(R.id.tvName);

        infoAddressView = (TextView)infoWindowView.findViewById(R.id.tvAddress);
        sharedLayout = (LinearLayout)infoWindowView.findViewById(R.id.llShared);
        collectionLayout = (LinearLayout)infoWindowView.findViewById(R.id.llCollection);
        naviLayout = (LinearLayout)infoWindowView.findViewById(R.id.llNavi);
        collectionIcon = (ImageView)infoWindowView.findViewById(R.id.ivCollection);
        infoNameView.setText(name);
        infoAddressView.setText(address);

        sharedLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        naviLayout.setOnClickListener(this);
        return infoWindowView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here is fine because getInfoWindow already supplies the whole window.
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Each click toggles the window: if it is shown, it is hidden and disabled; otherwise it
        // is enabled and shown.
        if(marker.isInfoWindowShown()){
            marker.hideInfoWindow();
            marker.setInfoWindowEnable(false);
        }else{
            marker.setInfoWindowEnable(true);
            marker.showInfoWindow();
        }

        // Returning false leaves the click unconsumed, so the map's default marker handling also
        // runs.
        return false;
    }

    @Override
    public void onShareClick(int type, int shareId) {
        // The parameter type here hides the field type; it is the target chosen in the share
        // dialog.
        if(bitmap == null){
            bitmap = BitmapFactory.decodeResource(mContext.getResources(),com.car.brand.R.mipmap.ic_launcher);
        }
        // Builds a map-marker link from the current latitude and longitude, in that order.
        String url = "http://uri.amap.com/marker?position="+latLonPoint.getLatitude()+","+latLonPoint.getLongitude();
        switch (type){
            case 1:
                // Type 1 shares the link with a title made of the app name, "_我要去" and the place
                // name, plus the address as text and the icon thumbnail.
                ShareManager.getInstance(mContext).shareUrl(url,
                        mContext.getResources().getString(com.car.brand.R.string.app_name)+"_我要去"+name,address,bitmap,shareId);
                break;
            case 2:
                try {
                    // Type 2 crops the icon to a 120-pixel centre square, saves it to a file and
                    // shares the link with that image path; an IOException shows a failure toast.
                    bitmap = BitmapFactory.decodeResource(mContext.getResources(),com.car.brand.R.mipmap.ic_launcher);
                    String localpath = EventShareHelper.saveShareImage(this,BitmapUtils.cropCenterSquare(bitmap,120));
                    ShareManager.getInstance(mContext).shareUrlWithImage(this,getResources().getString(com.car.brand.R.string.app_name)+"_我要去"+name,address,url,localpath);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext,"分享失败",Toast.LENGTH_SHORT).show();
                }
                break;
            default:break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Stops after the first good fix, so the 2000 ms interval only repeats until a fix
                // succeeds.
                locationClient.stopLocation();
                if(GlobalUserInfo.getUserInfo() != null){
                    // The city is stored only while user info exists, with every "市" removed
                    // before it goes to the search screen.
                    city = aMapLocation.getCity();
                    city = city.replace("市","");
                }

            } else {
                //定位失败
                Log.e("AmapError","location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 开启驾车导航，终点为给定地点
     * @param showPoiName 终点名称
     * @param  naviPoint 终点经纬度
     */
    public void onNavi(String showPoiName, LatLonPoint naviPoint) {
        // A zero latitude or longitude counts as no position and shows a toast instead of
        // navigating.
        if(naviPoint.getLatitude() !=0 && naviPoint.getLongitude() !=0 ){
            Poi end = new Poi(showPoiName,new LatLng(naviPoint.getLatitude(),naviPoint.getLongitude()),"");
            // Only the end point is given, with driving mode; NormalPoiNaviCallback receives the
            // navigation page's events.
            AmapNaviPage.getInstance().showRouteActivity(mContext, new AmapNaviParams(null, null, end, AmapNaviType.DRIVER), new NormalPoiNaviCallback(this));
        }else{
            if(mContext != null){
                Toast.makeText(mContext,"定位失败",Toast.LENGTH_SHORT).show();
            }
        }

    }

    // 供外部回调类访问
    public static int getType(NormalPoiMapActivity activity) {
        // This accessor and the ones below take the activity as an argument, giving outside
        // callback classes access to its state.
        return activity.type;
    }

    public static ImageView getCollectionIcon(NormalPoiMapActivity activity) {
        return activity.collectionIcon;
    }

    public static void setCollecting(NormalPoiMapActivity activity, boolean collecting) {
        // Lets outside code set the flag that onClick checks before calling collect.
        activity.collecting = collecting;
    }

    public static String getName(NormalPoiMapActivity activity) {
        return activity.name;
    }

    public static String getAddress(NormalPoiMapActivity activity) {
        return activity.address;
    }

    public static String getMarkerUid(NormalPoiMapActivity activity) {
        return activity.markerUid;
    }

    public static LatLonPoint getLatLonPoint(NormalPoiMapActivity activity) {
        return activity.latLonPoint;
    }
}
