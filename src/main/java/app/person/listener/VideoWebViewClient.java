/*
 * WebView client that returns false for every URL, so the WebView loads each link itself instead
 * of the app taking it over.
 */
package app.person.listener;

import com.prilalio.cartools.personpage.VideoShowActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class VideoWebViewClient extends WebViewClient
{
	public final VideoShowActivity activity;
	
	public VideoWebViewClient(VideoShowActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		return false;
	}
}
