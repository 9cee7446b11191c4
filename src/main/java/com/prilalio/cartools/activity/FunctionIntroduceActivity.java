/*
 * Shows a static feature-introduction layout under a custom action bar titled from a string
 * resource; its only behaviour is closing the screen when the action bar's back icon is tapped.
 */
package com.prilalio.cartools.activity;

import android.os.Bundle;

import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

public class FunctionIntroduceActivity extends BaseActivity implements
		CustomActionBar.OnMenuClickListener {

	private void initView() {
		actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
		actionBar.setOnMenuClickListener(this);
		actionBar.setTitle(getResources().getString(R.string.feature_show));
		actionBar.setHomeButtonEnabled(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_function_introduce);
		initView();
	}

	/**
	 * Menu ids other than the back icon are ignored.
	 */
	@Override
	public void onMenuClick(int id) {
		switch (id) {
		case R.id.iv_customactionbar_back:
			finish();
			break;
		}
	}
}
