/*
 * Launches one of two external navigation apps, with a route between the location screen's start
 * and end points, when the user picks one in the app list dialog. If neither app is installed, it
 * shows a toast asking the user to install one.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.net.Uri;

import com.prilalio.cartools.activity.LocationMonitorActivity;
import com.prilalio.cartools.widget.NavigationAppListDialog;
import com.prilalio.kkcar.R;

import java.net.URISyntaxException;

import app.util.ToastUtil;

public class NavAppSelectListener implements NavigationAppListDialog.NavigationListener{
	private final LocationMonitorActivity locationActivity;

	public NavAppSelectListener(LocationMonitorActivity locationMonitorActivity) {
		locationActivity = locationMonitorActivity;
	}

	@Override
	public void launchBaiduMap() {
		try {
			// The route is launched only when both points exist; otherwise the call does nothing.
			if (locationActivity.getStartPoint() != null && locationActivity.getEndPoint() != null) {
		        // Intent.getIntent parses the URI string built by the activity into an intent, and
		        // throws URISyntaxException if the string is malformed.
		        Intent intent = Intent.getIntent(locationActivity.buildBaiduIntentUri(
		        		locationActivity.getStartPoint(), locationActivity.getEndPoint()));
		        locationActivity.startActivity(intent); 
			}
			
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void launchAutoNavi() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Unlike launchBaiduMap, this path passes the points to the URI builder as they are,
		// without a null check.
		intent.setData(Uri.parse(locationActivity.buildAmapUri(
				locationActivity.getStartPoint(), locationActivity.getEndPoint())));
		// Pinning the package makes startActivity throw ActivityNotFoundException when that app is
		// not installed, instead of opening a chooser.
		intent.setPackage("com.autonavi.minimap");
		locationActivity.startActivity(intent);
	}

	@Override
	public void onNoAppInstalled() {
		ToastUtil.showShortToast(locationActivity.mContext, locationActivity.getResources().getString(R.string.please_install_baidu_or_gaode_nav_app));
	}

}
