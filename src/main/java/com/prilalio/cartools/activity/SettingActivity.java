/*
 * Settings screen with rows for push settings, cache clearing and an about page, and the current
 * cache size shown on load. initView wires the rows to onClick and fills cacheSizeView from
 * CacheUtil. The clear-cache row and the size text both open a confirm dialog whose listener gets
 * this activity, and getCacheSizeView returns the size view for a given activity. The push row
 * opens BrowserActivity on a page built from the API base URL and the current user's id.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.kkcar.R;

import app.net.ApiUrls;
import app.ui.callbacks.SettingClearCacheListener;
import app.util.CacheUtil;

/**
 * 系统设置页面
 */
public class SettingActivity extends BaseActivity implements
		CustomActionBar.OnMenuClickListener {

	public TextView cacheSizeView;
	public LinearLayout deviceSettingLayout,telSettingLayout,
			clearCacheLayout,aboutLayout;
	public View contentView;
	// 初始化布局
	public final void initView() {
		actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
		actionBar.setOnMenuClickListener(this);
		actionBar.setTitle("设置");
		actionBar.setHomeButtonEnabled(true);
//获取id
		deviceSettingLayout = (LinearLayout) findViewById(R.id.llDeviceSetting);
		telSettingLayout = (LinearLayout) findViewById(R.id.llTelSetting);
		clearCacheLayout = (LinearLayout) findViewById(R.id.llClearCache);
		cacheSizeView = (TextView) findViewById(R.id.tvCache);// 缓存空间
		aboutLayout = (LinearLayout) findViewById(R.id.llAbout);
//实现监听
		deviceSettingLayout.setOnClickListener(this);
		telSettingLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		cacheSizeView.setOnClickListener(this);
//获取缓存空间大小
		try {//可能会出现一些异常
			// Any exception while measuring the cache is only printed, and the text keeps its
			// layout value.
			cacheSizeView.setText(CacheUtil
					.getCacheSize(getApplicationContext()));// 本地缓存空间大小
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 响应点击事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.llClearCache://清空缓存
		// Both ids fall through to the same confirm dialog.
		case R.id.tvCache:
			new MGWarmDialog(this).setConfirmText("清空").setCancelText("取消")
					.setContent("是否清空缓存？")
					.setListener(new SettingClearCacheListener(this))
					.show();
			break;

			case R.id.llDeviceSetting://推送开关
				Intent intent = new Intent(mContext,BrowserActivity.class);
				// The query carries the current user id and a fixed appType.
				// GlobalUserInfo.getUserInfo() must return a non-null user here, or this line
				// throws.
				intent.putExtra("url",ApiUrls.apiBaseUrl + "znml/H5/wxpage/infos/PushSwitch.html?userId="+ GlobalUserInfo.getUserInfo().getUserid()+"&appType=app");
				startActivity(intent);
				break;

		case R.id.llAbout:
			//连接到AboutActivity
			Intent aboutIntent = new Intent(SettingActivity.this, AboutActivity.class);
			startActivity(aboutIntent);
			break;

		}

	}

	/**
	 * 激活此Activity时调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates with the application context and no parent, and keeps the root view in
		// contentView.
		contentView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.activity_setting, null);
		setContentView(contentView);
		initView();// 初始化布局
	}

	/**
	 * Returns the cache size view of the activity passed in.
	 */
	public static TextView getCacheSizeView(SettingActivity activity) {
		return activity.cacheSizeView;
	}

	@Override
	public void onMenuClick(int id) {
		switch (id) {
		case R.id.iv_customactionbar_back:
			finish();
			break;
		}

	}
}
