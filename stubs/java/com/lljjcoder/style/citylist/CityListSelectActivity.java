// Stand-in for CityPicker (lljjcoder) com.lljjcoder.style.citylist.CityListSelectActivity, written from the
// project's callers: a screen (built in code) listing the cities of CityListLoader; tapping one finishes with
// RESULT_OK and the picked CityInfoBean under "cityinfo"; back finishes with RESULT_CANCELED.
package com.lljjcoder.style.citylist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lljjcoder.style.citylist.bean.CityInfoBean;
import com.lljjcoder.style.citylist.utils.CityListLoader;

import java.util.ArrayList;
import java.util.List;

public class CityListSelectActivity extends Activity {

    public static final String CITY_SELECT_RESULT_FRAG = "cityinfo";

    private List<CityInfoBean> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cities = CityListLoader.getInstance().getCityListData();
        if (cities.isEmpty()) {
            CityListLoader.getInstance().loadCityData(this);
            cities = CityListLoader.getInstance().getCityListData();
        }
        List<String> names = new ArrayList<String>();
        for (CityInfoBean city : cities) {
            names.add(city.getName());
        }
        // Only a plain list of city names is shown here, while the library's screen also has a
        // search box and a letter index bar.
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra(CITY_SELECT_RESULT_FRAG, cities.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setContentView(listView);
        setResult(RESULT_CANCELED);
    }
}
