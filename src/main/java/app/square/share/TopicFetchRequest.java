/*
 * Parses the server's share topic reply into a list of strings for a TopicCallback. Any nonzero
 * error code or malformed reply is reported as a failure message.
 */
package app.square.share;

import app.net.callback.BaseCallback;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicFetchRequest extends BaseCallback {
    private final TopicFetcherImpl fetcher;
    private final TopicFetcher.TopicCallback callback;

    public TopicFetchRequest(TopicFetcherImpl fetcher, TopicFetcher.TopicCallback callback) {
        super();
        this.fetcher = fetcher;
        this.callback = callback;
    }

    @Override
    public void onStart2() {
        // Whenever onStart2 is invoked, the caller gets a failure with a fixed network-unavailable
        // message.
        callback.onGetShareTopicFailed("当前网络不可用，请检查您的网络设置！");
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            int error = jsonObject.getInt("error");
            String reason = jsonObject.getString("reason");

            if (error == 0) {
                // The result array is read only when error is 0. Its strings keep their order, and
                // an empty array gives an empty list reported as success.
                JSONArray jsonArray = jsonObject.getJSONArray("result");

                List<String> topics = new ArrayList<String>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    topics.add(jsonArray.getString(i));
                }

                callback.onGetShareTopicSuccess(topics);
            } else {
                callback.onGetShareTopicFailed(reason);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError(new VolleyError());
        }
    }

    @Override
    public void onError(VolleyError error) {
        // The VolleyError is ignored, so network errors and parse failures both reach the caller
        // as one fixed retry message.
        callback.onGetShareTopicFailed("请求失败，请重试！");
    }

    @Override
    public void onFinish() {
    }
}
