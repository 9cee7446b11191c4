/*
 * Completion handler for a video upload started through VideoCutShareActivity's upload callback.
 * On success it builds the server URL from the base URL, a slash and the returned key (base B, key
 * K gives B/K), and stores that URL on the activity. It then forwards the share with the
 * callback's type and share index and closes the progress dialog.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.VideoCutShareActivity;

import org.json.JSONException;
import org.json.JSONObject;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

public class VideoUploadCallback implements UpCompletionHandler {
	public final VideoCutShareActivity.UploadCallback uploadCallback;

	public VideoUploadCallback(VideoCutShareActivity.UploadCallback uploadCallback) {
		this.uploadCallback = uploadCallback;
	}

	@Override
	public void complete(String key, ResponseInfo info, JSONObject response) {
		if (info.isOK()) {
			try {
				String serverUrl = VideoCutShareActivity.getBaseUrl(uploadCallback.activity) + "/" + response.getString("key");
				VideoCutShareActivity.setVideoUrl(uploadCallback.activity, serverUrl);
				//转发分享
				VideoCutShareActivity.forwardShare(uploadCallback.activity, uploadCallback.activity, VideoCutShareActivity.getVideoUrl(uploadCallback.activity), uploadCallback.mType, uploadCallback.shareIndex);
				uploadCallback.activity.mProgressDialog.dismiss();
			} catch (JSONException e) {
				e.printStackTrace();
				// A response without a readable "key" is treated like a failed upload: the
				// callback's onError gets an empty VolleyError.
				uploadCallback.onError(new com.android.volley.VolleyError());
			}
		} else {
			uploadCallback.onError(new com.android.volley.VolleyError());
		}
	}
}
