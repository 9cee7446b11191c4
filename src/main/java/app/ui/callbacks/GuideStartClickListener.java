/*
 * Ends the first-run guide when the start button is tapped: it opens the main screen only if the
 * launching intent asked for it, and in every case records that the guide has been seen and closes
 * it.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.prilalio.cartools.activity.MainActivity3;

import app.util.PreferenceUtil2;

public class GuideStartClickListener implements View.OnClickListener{
	private final GuidePagerAdapter adapter;
	
	public GuideStartClickListener(GuidePagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Intent intent = adapter.guideActivity.getIntent();
		// The boolean "type" extra decides whether the main screen is started; if it is missing,
		// the guide just finishes.
		boolean hasAutoLogin = intent.getBooleanExtra("type", false);
		if (hasAutoLogin) {//启动主页面
			adapter.guideActivity.startActivity(new Intent(
					adapter.guideActivity.getApplicationContext(), MainActivity3.class));
		}
		// The first-use flag is cleared on both paths.
		PreferenceUtil2.commitBoolean("peference_first_use_app", false);
		adapter.guideActivity.finish();
	}

}
