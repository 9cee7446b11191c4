// Stand-in for CityPicker (lljjcoder) com.lljjcoder.style.citylist.utils.CityListLoader, written from the project's
// callers: loads the city list once for CityListSelectActivity. The library's own city data isn't available, so
// the cities come from the app's asset "chinesecitys" (a JSON array of provinces, each with a "city" array of
// {"name"}), in file order; entries named "其他" are left out. Without the asset the list is empty.
package com.lljjcoder.style.citylist.utils;

import android.content.Context;

import com.lljjcoder.style.citylist.bean.CityInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityListLoader {

    public static final String CITY_ASSET = "chinesecitys";

    private static volatile CityListLoader instance;

    private final List<CityInfoBean> cityListData = new ArrayList<CityInfoBean>();

    public static CityListLoader getInstance() {
        if (instance == null) {
            synchronized (CityListLoader.class) {
                if (instance == null) {
                    instance = new CityListLoader();
                }
            }
        }
        return instance;
    }

    public void loadCityData(Context context) {
        List<CityInfoBean> cities = new ArrayList<CityInfoBean>();
        try {
            JSONArray provinces = new JSONArray(readAsset(context, CITY_ASSET));
            for (int i = 0; i < provinces.length(); i++) {
                JSONArray citys = provinces.getJSONObject(i).optJSONArray("city");
                for (int j = 0; citys != null && j < citys.length(); j++) {
                    JSONObject city = citys.getJSONObject(j);
                    String name = city.optString("name");
                    if (name.length() > 0 && !name.equals("其他")) {
                        cities.add(new CityInfoBean(name));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        synchronized (cityListData) {
            cityListData.clear();
            cityListData.addAll(cities);
        }
    }

    public List<CityInfoBean> getCityListData() {
        synchronized (cityListData) {
            return new ArrayList<CityInfoBean>(cityListData);
        }
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
