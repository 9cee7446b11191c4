/*
 * Shows the home and company rows of address management. Each row parses the stored NavigationInfo
 * JSON from PreferenceUtil2. When an entry exists it opens AddressAlterActivity in edit mode
 * (actiontype 1) with that coordinate; otherwise it opens DestinationOrderSearchActivity in add
 * mode (actiontype 0) to choose one. addresstype 0 stands for home and 1 for company on both
 * paths.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prilalio.cartools.bean.DestinationLocation;
import com.prilalio.cartools.bean.NavigationInfo;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

import app.util.PreferenceUtil2;

public class AddressManagerActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressmanager);
        
        initView();
    }
    public final void initView() {
		actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("地址管理");
        actionBar.setHomeButtonEnabled(true);
        findViewById(R.id.rl_home).setOnClickListener(this);
        findViewById(R.id.rl_company).setOnClickListener(this);
	}
	@Override
	public void onMenuClick(int resid) {
		switch (resid) {
		case R.id.iv_customactionbar_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_home:
			// This key is the one AddressAlterActivity writes for "家". When nothing was saved the
			// default is parsed, and a null result or an empty NavigationInfo both lead to the
			// search screen.
			NavigationInfo home = NavigationInfo.parse(PreferenceUtil2.getString("peference_location_home", ""));
            if (home != null && !home.isEmpty()) {
            	Intent intent_home = new Intent(mContext, AddressAlterActivity.class);
            	intent_home.putExtra("addresstype", 0);
            	intent_home.putExtra("actiontype", 1);
            	// Only longitude and latitude are copied, so AddressAlterActivity treats the
            	// location as a coordinate unless the stored latitude is -1.
            	DestinationLocation location = new DestinationLocation();
            	location.setLongitude(home.getLng());
            	location.setLatitude(home.getLat());
            	intent_home.putExtra("location", location);
                startActivity(intent_home);
            } else {
            	Intent intent_search_home = new Intent(mContext,
   					 DestinationOrderSearchActivity.class);
   					intent_search_home.putExtra("type", 1);
   					intent_search_home.putExtra("addresstype", 0);
   					intent_search_home.putExtra("actiontype", 0);
   					startActivity(intent_search_home);
            }
			break;
		case R.id.rl_company:
                // Same flow as home, using the key AddressAlterActivity writes for any name other
                // than "家".
                NavigationInfo company = NavigationInfo.parse(PreferenceUtil2.getString("peference_location_COMPANY", ""));
                if (company != null && !company.isEmpty()) {
                	Intent intent_company = new Intent(mContext, AddressAlterActivity.class);
                	intent_company.putExtra("addresstype", 1);
                	intent_company.putExtra("actiontype", 1);
                	DestinationLocation location = new DestinationLocation();
                	location.setLongitude(company.getLng());
                	location.setLatitude(company.getLat());
                	intent_company.putExtra("location", location);
                    startActivity(intent_company);
                } else {
                	Intent intent_search_company = new Intent(mContext,
                					DestinationOrderSearchActivity.class);
                					intent_search_company.putExtra("type", 1);
                					intent_search_company.putExtra("addresstype", 1);
                					intent_search_company.putExtra("actiontype", 0);
                					startActivity(intent_search_company);
                }
			break;
		default:
			break;
		}
		
	}
}
