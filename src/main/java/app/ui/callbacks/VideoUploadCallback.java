package app.ui.callbacks;

import com.prilalio.cartools.activity.VideoCutShareActivity;

import org.json.JSONException;
import org.json.JSONObject;

import e.r.a.b.m_2;
import e.r.a.c.l_2;

public class VideoUploadCallback implements l_2 {
	public final VideoCutShareActivity.UploadCallback uploadCallback;

	public VideoUploadCallback(VideoCutShareActivity.UploadCallback uploadCallback) {
		this.uploadCallback = uploadCallback;
	}

	@Override
	public void a(String key, m_2 info, JSONObject response) {
		if (info.nM()) {
			try {
				String serverUrl = VideoCutShareActivity.getBaseUrl(uploadCallback.activity) + "/" + response.getString("key");
				VideoCutShareActivity.setVideoUrl(uploadCallback.activity, serverUrl);
				//转发分享
				VideoCutShareActivity.forwardShare(uploadCallback.activity, uploadCallback.activity, VideoCutShareActivity.getVideoUrl(uploadCallback.activity), uploadCallback.mType, uploadCallback.shareIndex);
				uploadCallback.activity.mProgressDialog.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
				uploadCallback.onError(new e.c.a.w());
			}
		} else {
			uploadCallback.onError(new e.c.a.w());
		}
	}
}
