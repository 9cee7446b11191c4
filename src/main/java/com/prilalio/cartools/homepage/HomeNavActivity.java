/*
 * Navigation home screen built on a fixed-position list. Rows are laid out in order: a category
 * header, home, company and favorites, then the current user's saved places read with ORMLite, and
 * a final "clear" row. Item clicks either navigate with the AMap navigation page or open pickers.
 * Home and company edits return through request codes 10 and 11 and replace positions 2 and 3. A
 * location client supplies the coordinates and city used by the POI searches. onResume re-reads
 * the saved rows into the same list, and static accessors hand the context, list, adapter and
 * saved rows to other classes.
 */
package com.prilalio.cartools.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.services.core.LatLonPoint;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.j256.ormlite.dao.Dao;
import com.lljjcoder.style.citylist.CityListSelectActivity;
import com.lljjcoder.style.citylist.bean.CityInfoBean;
import com.lljjcoder.style.citylist.utils.CityListLoader;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.activity.CollectionListActivity;
import com.prilalio.cartools.activity.NormalPoiMapActivity;
import com.prilalio.cartools.activity.PoiSearchActivity;
import com.prilalio.cartools.bean.HomeNavInfoBean;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.kkcar.R;

import app.home.nav.EmptyNaviCallback;
import app.home.nav.HomePoiRequestCallback;
import app.home.nav.NavClearConfirmListener;
import app.net.ServerApi;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HomeNavActivity extends BaseActivity implements AMapLocationListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Saved rows last inserted into list; onResume needs this exact reference to remove them
     * before querying again.
     */
    public List<HomeNavInfoBean> savedList;

    public RecyclerView recycler;
    /**
     * Backs the adapter. Positions are fixed: header at 0, home at 2, company at 3, favorites at
     * 4, saved rows from 6, and the clear row always last.
     */
    public List<MultiItemEntity> list;
    public HomeNavAdapter mAdapter;
    public ImageView ivBack;
    public TextView etSearch;
    public LinearLayout llCityChoice;

    public AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption;
    /**
     * Both stay 0 until the first successful fix, and the POI searches pass them on even while
     * still 0.
     */
    public double lon = 0, lat = 0;
    public TextView tvCity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_nav);

        // initView must come before setListener, because setListener registers listeners on
        // mAdapter.
        initView();
        setListener();
        initLocation();
        CityListLoader.getInstance().loadCityData(this);
        // Asynchronous server load of the home and work points; HomePoiRequestCallback receives
        // this activity.
        getHomePoi();
    }

    public final void initLocation() {
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Updates are asked for every 2 seconds, but onLocationChanged stops the client after the
        // first successful fix.
        locationOption.setInterval(2 * 1000);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    public void getHomePoi() {
        ServerApi.loadHomeWorkPoint(new HomePoiRequestCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client when the activity is destroyed.
        locationClient.onDestroy();
    }

    public final void initView() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        etSearch = (TextView) findViewById(R.id.etSearch);
        llCityChoice = (LinearLayout) findViewById(R.id.llCityChoice);
        tvCity = (TextView) findViewById(R.id.tvCity);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new HomeNavAdapter(buildItemList());
        recycler.setAdapter(mAdapter);
    }

    public final List<MultiItemEntity> buildItemList() {
        // Builds a new list on each call; the adapter and onResume keep working on this same
        // instance.
        list = new ArrayList<>();
        HomeNavInfoBean bean = new HomeNavInfoBean(0);
        list.add(bean);

        HomeNavInfoBean bean2 = new HomeNavInfoBean(3);
        list.add(bean2);

        HomeNavInfoBean bean3 = new HomeNavInfoBean(2, 1, "回家", "");
        list.add(bean3);

        HomeNavInfoBean bean4 = new HomeNavInfoBean(3, 1, "去公司", "");
        list.add(bean4);

        HomeNavInfoBean bean5 = new HomeNavInfoBean(4, 1, "收藏夹", "");
        list.add(bean5);

        HomeNavInfoBean collectionTitle = new HomeNavInfoBean(3);
        list.add(collectionTitle);

        Dao<HomeNavInfoBean, Integer> dao = HomeNavInfoBean.getDao();
        try {
            // Needs a non-null user info object; only the current user's rows are read. On
            // SQLException the saved rows are left out, and savedList keeps its previous value,
            // which is null on the first call.
            savedList = dao.queryBuilder().where().eq("userid", GlobalUserInfo.getUserInfo().getUserid()).query();
            list.addAll(savedList);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Kept as the last element: onItemClick treats the last position as "clear", and onResume
        // inserts saved rows just before it.
        HomeNavInfoBean clear = new HomeNavInfoBean(2);
        list.add(clear);

        return list;
    }

    /**
     * 导航到目的地
     */
    public static void onNavi( Context context, String title, LatLonPoint point) {
        // A point with either coordinate exactly 0 counts as having no fix and only shows a toast;
        // nothing else happens when context is null.
        if (point.getLatitude() == 0 || point.getLongitude() == 0) {
            if (context != null) {
                Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Only the destination is given, with an empty POI id; there is no start point or way
            // point, and the route type is driving.
            Poi end = new Poi(title, new LatLng(point.getLatitude(), point.getLongitude()), "");
            AmapNaviPage.getInstance().showRouteActivity(context,
                    new AmapNaviParams(null, null, end, AmapNaviType.DRIVER),
                    new EmptyNaviCallback()
            );
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data, such as from a cancelled picker, changes nothing.
        if (data == null) {
            return;
        }
        if (requestCode == 50 && resultCode == RESULT_OK) {
            CityInfoBean city = data.getExtras().getParcelable("cityinfo");
            if (city == null) {
                return;
            }
            // Drops the "市" suffix from the picked city, so "北京市" is shown as "北京".
            String cityString = city.getName().replace("市","");
            tvCity.setText(cityString);
        }

        // The home result is applied whatever the resultCode; remove then add at index 2 replaces
        // the row and keeps the positions of all later rows.
        if (requestCode == 10) { // 回家
            HomeNavInfoBean bean = data.getExtras().getParcelable("bean");
            mAdapter.getData().remove(2);
            mAdapter.getData().add(2, bean);
            mAdapter.notifyDataSetChanged();
        }

        // Same replacement at index 3 for the company row.
        if (requestCode == 11) {// 去公司
            HomeNavInfoBean bean = data.getExtras().getParcelable("bean");
            mAdapter.getData().remove(3);
            mAdapter.getData().add(3, bean);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The bean is read before the clear check, so a tap on the last row shows the dialog and
        // still runs the switch below on that row's icon type.
        HomeNavInfoBean bean = (HomeNavInfoBean) mAdapter.getData().get(position);
        if (position == mAdapter.getData().size() - 1) {
            new MGWarmDialog(this)
                    .setConfirmText("清空")
                    .setCancelText("取消")
                    .setContent("是否清空历史记录？")
                    .setListener(new NavClearConfirmListener(this))
                    .show();
        }

        // Icon type 0 opens the map for a saved place in mode 1; types 2 and 3 either start setup
        // or navigate; type 4 opens the favorites list.
        switch (bean.getIconType()) {
            case 0: {
                Intent intent = new Intent(this, NormalPoiMapActivity.class);
                intent.putExtra("latlng", new LatLonPoint(bean.getLat(), bean.getLon()));
                intent.putExtra("name", bean.getTitle());
                intent.putExtra("address", bean.getContent());
                intent.putExtra("markuid", bean.getMarkUid());
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            }

            case 2: { // 回家
                // Empty content means no address has been set yet. It opens the picker at (0,0)
                // with mark uid "0", and its result comes back under code 10.
                if (TextUtils.isEmpty(bean.getContent())) {
                    Intent intent = new Intent(this, NormalPoiMapActivity.class);
                    intent.putExtra("latlng", new LatLonPoint(0, 0));
                    intent.putExtra("name", "回家");
                    intent.putExtra("address", "未知位置");
                    intent.putExtra("markuid", "0");
                    intent.putExtra("type", 0);
                    startActivityForResult(intent, 10);
                } else {
                    // With an address set, the tap navigates straight to the stored point;
                    // mContext is inherited from BaseActivity.
                    onNavi(mContext, bean.getTitle(), new LatLonPoint(bean.getLat(), bean.getLon()));
                }
                break;
            }

            case 3: { // 去公司
                if (TextUtils.isEmpty(bean.getContent())) {
                    Intent intent = new Intent(this, NormalPoiMapActivity.class);
                    intent.putExtra("latlng", new LatLonPoint(0, 0));
                    intent.putExtra("name", "去公司");
                    intent.putExtra("address", "未知位置");
                    intent.putExtra("markuid", "0");
                    intent.putExtra("type", 0);
                    startActivityForResult(intent, 11);
                } else {
                    onNavi(mContext, bean.getTitle(), new LatLonPoint(bean.getLat(), bean.getLon()));
                }
                break;
            }

            case 4: { // 收藏夹
                Intent intent = new Intent(this, CollectionListActivity.class);
                startActivity(intent);
                break;
            }
            default:
        }

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            // Edit icon: the adapter adds this child click only for home and company rows. The
            // switch goes by position, so only positions 2 and 3 start the intent.
            case R.id.ivEndIcon: {
                HomeNavInfoBean bean = (HomeNavInfoBean) mAdapter.getData().get(position);
                Intent intent = new Intent(this, NormalPoiMapActivity.class);
                switch (position) {
                    case 2: {// 回家
                        if (TextUtils.isEmpty(bean.getContent())) {
                            intent.putExtra("latlng", new LatLonPoint(0, 0));
                            intent.putExtra("name", "回家");
                            intent.putExtra("address", "未知位置");
                            intent.putExtra("markuid", "0");
                            intent.putExtra("type", 0);
                        } else {
                            // An existing place opens the picker pre-filled with its point,
                            // address and mark uid. The mode is 0, the same as the setup case.
                            intent.putExtra("latlng", new LatLonPoint(bean.getLat(), bean.getLon()));
                            intent.putExtra("name", "回家");
                            intent.putExtra("address", bean.getContent());
                            intent.putExtra("markuid", bean.getMarkUid());
                            intent.putExtra("type", 0);
                        }
                        startActivityForResult(intent, 10);
                        break;
                    }
                    case 3: {// 去公司
                        if (TextUtils.isEmpty(bean.getContent())) {
                            intent.putExtra("latlng", new LatLonPoint(0, 0));
                            intent.putExtra("name", "去公司");
                            intent.putExtra("address", "未知位置");
                            intent.putExtra("markuid", "0");
                            intent.putExtra("type", 0);
                        } else {
                            intent.putExtra("latlng", new LatLonPoint(bean.getLat(), bean.getLon()));
                            intent.putExtra("name", "去公司");
                            intent.putExtra("address", bean.getContent());
                            intent.putExtra("markuid", bean.getMarkUid());
                            intent.putExtra("type", 0);
                        }
                        startActivityForResult(intent, 11);
                        break;
                    }
                }


                break;
            }

            // The four category buttons from the header row send the city label text, the latest
            // lat/lon and the search keyword to PoiSearchActivity.
            case R.id.llNavOil: {// 加油站
                Intent intent = new Intent(this, PoiSearchActivity.class);
                intent.putExtra("city", tvCity.getText().toString());
                intent.putExtra("latlng", new LatLonPoint(lat, lon));
                intent.putExtra("poi", "加油站");
                startActivity(intent);
                break;
            }

            case R.id.llNavPark: {// 停车场
                Intent intent = new Intent(this, PoiSearchActivity.class);
                intent.putExtra("city", tvCity.getText().toString());
                intent.putExtra("poi", "停车场");
                intent.putExtra("latlng", new LatLonPoint(lat, lon));
                startActivity(intent);
                break;
            }

            case R.id.llNavWash: {// 洗车
                Intent intent = new Intent(this, PoiSearchActivity.class);
                intent.putExtra("city", tvCity.getText().toString());
                intent.putExtra("latlng", new LatLonPoint(lat, lon));
                intent.putExtra("poi", "洗车");
                startActivity(intent);
                break;
            }
            case R.id.llNavFix: {// 汽车维修
                Intent intent = new Intent(this, PoiSearchActivity.class);
                intent.putExtra("city", tvCity.getText().toString());
                intent.putExtra("latlng", new LatLonPoint(lat, lon));
                intent.putExtra("poi", "汽车维修");
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    public int getColorPrimary() {
        return -1;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both the city label and its container open the city picker under request code 50.
            case R.id.tvCity:
            case R.id.llCityChoice: {
                Intent intent = new Intent(mContext, CityListSelectActivity.class);
                startActivityForResult(intent, 50);
                break;
            }
            case R.id.ivBack: {
                finish();
                break;
            }
            case R.id.etSearch: {
                // The search box passes only the city, with no coordinates or keyword.
                Intent intent = new Intent(this, PoiSearchActivity.class);
                intent.putExtra("city", tvCity.getText().toString());
                startActivity(intent);
                break;
            }
        }
    }

    public final void setListener() {
        ivBack.setOnClickListener(this);
        etSearch.setOnClickListener(this);
        findViewById(R.id.tvCity).setOnClickListener(this);
        llCityChoice.setOnClickListener(this);
        // Item clicks and child clicks are both routed back to this activity.
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onLocationChanged(com.amap.api.location.AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                // Stops after the first good fix, so lat/lon hold that single reading. The city
                // label is updated only when user info exists, with "市" removed.
                locationClient.stopLocation();
                lat = aMapLocation.getLatitude();
                lon = aMapLocation.getLongitude();
                if (GlobalUserInfo.getUserInfo() != null) {
                    String city = aMapLocation.getCity();
                    city = city.replace("市","");
                    tvCity.setText(city);
                }
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows from the last query are removed before querying again, so they are not added twice;
        // this also runs on the first resume after onCreate.
        if (savedList != null && savedList.size() != 0) {
            list.removeAll(savedList);
        }
        Dao<HomeNavInfoBean, Integer> dao = HomeNavInfoBean.getDao();
        try {
            // If this query throws, savedList keeps its old value, and the same rows are put back
            // below.
            savedList = dao.queryBuilder().where().eq("userid", GlobalUserInfo.getUserInfo().getUserid()).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (savedList != null && savedList.size() != 0) {
            // Inserting at size-1 keeps the clear row last. For example, 7 rows with the clear row
            // at index 6 plus 2 saved rows puts them at 6 and 7, and the clear row moves to 8.
            list.addAll(list.size() - 1, savedList);
        }
        // Hands the same list instance back to the adapter so the view refreshes.
        mAdapter.setNewData(list);
    }

    /**
     * getContext and getHostContext both return the same inherited mContext.
     */
    public static Context getContext(HomeNavActivity activity) {
        return activity.mContext;
    }

    public static Context getHostContext(HomeNavActivity activity) {
        return activity.mContext;
    }

    public static List getItemList(HomeNavActivity activity) {
        return activity.list;
    }

    public static HomeNavAdapter getAdapter(HomeNavActivity activity) {
        return activity.mAdapter;
    }

    public static List getSavedList(HomeNavActivity activity) {
        return activity.savedList;
    }
}
