/*
 * Chrome client for the browser activity. It grants geolocation to every requesting origin, drives
 * the activity's progress bar from page load progress, and passes each received page title to the
 * activity.
 */
package app.ui.callbacks;

import android.view.View;

import com.prilalio.cartools.activity.BrowserActivity;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class BrowserChromeClient extends WebChromeClient {
	public final BrowserActivity activity;

	public BrowserChromeClient(BrowserActivity browserActivity) {
		this.activity = browserActivity;
	}

	/**
	 * 配置权限 （在WebChromeClinet中实现）
	 */
	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
		// Allows this origin but does not retain the grant (third argument false), and the default
		// handling runs only after that.
		callback.invoke(origin, true, false);
		super.onGeolocationPermissionsShowPrompt(origin, callback);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		BrowserActivity.getProgressBar(activity).setProgress(newProgress);// 设置进度值
		if (newProgress == 100) {
			BrowserActivity.getProgressBar(activity).setVisibility(View.GONE);// 加载完网页进度条消失
		} else {
			// Only a hidden bar is shown again, so a new load after a finished one (100, bar gone)
			// brings it back; the progress is set again once it is visible.
			if (BrowserActivity.getProgressBar(activity).getVisibility() == View.GONE) {
				BrowserActivity.getProgressBar(activity).setVisibility(View.VISIBLE);// 开始加载网页时显示进度条
				BrowserActivity.getProgressBar(activity).setProgress(newProgress);// 设置进度值
			}

		}
	}

	@Override
	// 获取Web 页中的标题
	public void onReceivedTitle(WebView view, String title) {
		activity.setPageTitle(title);
	}

}
