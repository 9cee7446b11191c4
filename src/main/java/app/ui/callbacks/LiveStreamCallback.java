/*
 * Handles the server reply for a live-stream request, storing the returned stream info on the
 * streaming activity. The showErrorToast flag controls both whether failures toast and pause the
 * player, and whether playback starts after a successful reply.
 */
package app.ui.callbacks;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.activity.LiveStreamingActivity;
import com.prilalio.cartools.bean.SsvidInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

public class LiveStreamCallback extends BaseCallback {
	private final boolean showErrorToast;
	private final LiveStreamingActivity liveActivity;
	public LiveStreamCallback(LiveStreamingActivity liveStreamingActivity,boolean showErrorToast) {
		liveActivity = liveStreamingActivity;
		this.showErrorToast = showErrorToast;
	}

	@Override
	public void onPreRequest() {
	}

	@Override
	public void onStart2() {
		// When the flag is set, the start hook already shows the network toast and pauses the
		// player before any reply arrives.
		if (showErrorToast) {
			Toast.makeText(liveActivity.getHostActivity(), "网络异常", Toast.LENGTH_SHORT).show();
			liveActivity.getPlayHelper().onPause();
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			int error = response.getInt("error");
			String reason = response.getString("reason");
			// A non-zero "error" always pauses playback and shows the server's "reason", whatever
			// the flag.
			if (error != 0) {
				liveActivity.getPlayHelper().onPause();
				Toast.makeText(liveActivity.getHostActivity(), reason, Toast.LENGTH_SHORT).show();
				return;
			}
			// The "result" string is parsed with fastjson into an SsvidInfoBean and stored on the
			// activity before playback can start.
			liveActivity.setSsvidInfo(JSON.parseObject(response.getString("result"), SsvidInfoBean.class));
			if (showErrorToast) {
				liveActivity.startPlaybackFor();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON is sent through onError, so it is reported only when showErrorToast
			// is set.
			onError(new VolleyError("请求失败，请重试！"));
		}
	}

	@Override
	public void onError(VolleyError error) {
		if (showErrorToast) {
			Toast.makeText(liveActivity.getHostActivity(), "应用异常", Toast.LENGTH_SHORT).show();
			liveActivity.getPlayHelper().onPause();
		}
	}

}
