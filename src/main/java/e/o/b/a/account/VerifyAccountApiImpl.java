/*
 * Sends a login type, password and user name to ServerApi.modifyMobile and reports the result to a
 * SubmitCallback. Each request gets a new VerifyCallback. Every handler checks the shared view
 * field, which release() nulls, so results arriving after release reach nobody. An error of 0
 * calls onSubmitSuccess; any other code passes the server's reason to onSubmitFailed.
 */
package e.o.b.a.account;

import app.bind.callback.SubmitCallback;

import app.net.ServerApi;
import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyAccountApiImpl implements VerifyAccountApi {

    public SubmitCallback view;

    public VerifyAccountApiImpl(SubmitCallback callback) {
        this.view = callback;
    }

    @Override // e.o.b.a.account.VerifyAccountApi
    public void verifyAccount(int loginType, String pwd, String username) {
        // Arguments are forwarded in the same order and unchanged.
        ServerApi.modifyMobile(loginType, pwd, username, new VerifyCallback());
    }

    @Override // e.o.b.a.account.VerifyAccountApi
    public void release() {
        this.view = null;
    }

    private class VerifyCallback extends BaseCallback {
        public VerifyCallback() {
        }

        @Override // app.net.callback.BaseCallback
        public void onPreRequest() {
        }

        @Override // app.net.callback.BaseCallback
        public void onStart2() {
            if (VerifyAccountApiImpl.this.view != null) {
                VerifyAccountApiImpl.this.view.onSubmitFailed("当前网络不可用，请检查您的网络设置！");
            }
        }

        @Override // app.net.callback.BaseCallback
        public void onSuccess(JSONObject response) {
            if (VerifyAccountApiImpl.this.view != null) {
                try {
                    int error = response.getInt("error");
                    String reason = response.getString("reason");
                    // For example, error 3 with reason "r" calls onSubmitFailed("r"); with error 0
                    // the reason is not used.
                    if (error != 0) {
                        VerifyAccountApiImpl.this.view.onSubmitFailed(reason);
                    } else {
                        VerifyAccountApiImpl.this.view.onSubmitSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply with missing keys falls back to the failed-request path and its
                    // retry message.
                    onFailure(new VolleyError());
                }
            }
        }

        @Override // app.net.callback.BaseCallback
        public void onFailure(VolleyError requestError) {
            if (VerifyAccountApiImpl.this.view != null) {
                VerifyAccountApiImpl.this.view.onSubmitFailed("请求失败，请重试！");
            }
        }
    }
}
