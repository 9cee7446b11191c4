/*
 * Registers each car-library page in AppManagerLibrary's stack when it is created and removes it
 * when it is destroyed.
 */
package com.car.brand.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 车型库界面的基类: 打开时加入 AppManagerLibrary, 关闭时移除
 */
public class BaseLibraryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManagerLibrary.getAppManager().addActivity(this);
	}

	@Override
	public void onDestroy() {
		AppManagerLibrary.getAppManager().removeActivity(this);
		super.onDestroy();
	}
}
