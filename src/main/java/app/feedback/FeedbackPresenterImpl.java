/*
 * Turns a feedback submission into one ServerApi.submitFeedback call and passes the outcome to the
 * FeedbackView. A private callback reads the JSON reply: error 0 counts as success, and any other
 * value is a failure that carries the server's reason. release clears the view field, and every
 * hook checks that field, so results that arrive after release are dropped.
 */
package app.feedback;

import app.net.ServerApi;
import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits the feedback through ServerApi.submitFeedback. The photos go by their file paths; every
 * outcome reaches the view, which must still be attached.
 */
public class FeedbackPresenterImpl implements FeedbackPresenter {

    public FeedbackView view;

    public FeedbackPresenterImpl(FeedbackView view) {
        this.view = view;
    }

    @Override
    public void submitFeedback(String appName, String versionName, String packageName, String desc, List<File> photos) {
        // ServerApi reads the photos by path, so only absolute paths are handed on.
        List<String> photoPaths = new ArrayList<String>();
        for (File photo : photos) {
            photoPaths.add(photo.getAbsolutePath());
        }
        ServerApi.submitFeedback(appName, versionName, packageName, desc, photoPaths, new FeedbackCallback());
    }

    @Override
    public void release() {
        // The request is not cancelled. Its callback still runs, but it finds view null and does
        // nothing.
        view = null;
    }

    private class FeedbackCallback extends BaseCallback {

        @Override
        public void onNoNetwork() {
            if (view != null) {
                view.onFeddBackFailed("当前网络不可用，请检查您的网络设置！");
            }
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                // Both keys are required. A missing error or reason throws JSONException and ends
                // in the generic failure message, even when error is 0.
                int error = response.getInt("error");
                String reason = response.getString("reason");
                if (error == 0) {
                    if (view != null) {
                        view.onFeedBackSuccess();
                    }
                } else {
                    // Sending a server rejection through onError gives it the same view call as a
                    // Volley error, with reason as the message.
                    onError(new VolleyError(reason));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onError(new VolleyError("请求失败，请重试！"));
            }
        }

        @Override
        public void onError(VolleyError error) {
            if (view != null) {
                // A null message, for example from a reply without a usable reason, falls back to
                // the generic retry text.
                view.onFeddBackFailed(error.getMessage() == null ? "请求失败，请重试！" : error.getMessage());
            }
        }
    }
}
