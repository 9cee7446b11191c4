/*
 * WebView client for VideoDetailActivity3 that returns false for every URL, so the WebView loads
 * each navigation itself and the app does not handle it.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.VideoDetailActivity3;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class VideoWebViewClient extends WebViewClient {
	public final VideoDetailActivity3 activity;

	public VideoWebViewClient(VideoDetailActivity3 videoDetailActivity3) {
		this.activity = videoDetailActivity3;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
