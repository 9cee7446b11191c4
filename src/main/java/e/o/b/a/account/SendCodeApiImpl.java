/*
 * Asks the server to send a verification code and reports the outcome to a VerifyCodeCallback.
 * Each request gets its own SendCodeCallback, but all of them read the shared view field, which
 * release() clears so that later replies are ignored. An error of 0 means success; any other code
 * passes the server's reason to onVerifyCodeFailed.
 */
package e.o.b.a.account;

import app.bind.callback.VerifyCodeCallback;

import app.net.ServerApi;
import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeApiImpl implements SendCodeApi {
    public VerifyCodeCallback view;

    public SendCodeApiImpl(VerifyCodeCallback verifyCodeCallback) {
        this.view = verifyCodeCallback;
    }

    @Override // e.o.b.a.account.SendCodeApi
    public void sendVerifyCode(String userName) {
        // Always sends type 3; no other value is used here.
        ServerApi.verifySms(userName, 3, new SendCodeCallback());
    }

    @Override // e.o.b.a.account.SendCodeApi
    public void release() {
        this.view = null;
    }

    private class SendCodeCallback extends BaseCallback {
        public SendCodeCallback() {
        }

        @Override // app.net.callback.BaseCallback
        public void onPreRequest() {
        }

        @Override // app.net.callback.BaseCallback
        public void onStart2() {
            if (SendCodeApiImpl.this.view != null) {
                SendCodeApiImpl.this.view.onVerifyCodeFailed("当前网络不可用，请检查您的网络设置！");
            }
        }

        @Override // app.net.callback.BaseCallback
        public void onSuccess(JSONObject response) {
            if (SendCodeApiImpl.this.view != null) {
                try {
                    int error = response.getInt("error");
                    String reason = response.getString("reason");
                    // For example, error 0 gives onVerifyCodeGetSuccess, while error 7 with reason
                    // "r" gives onVerifyCodeFailed("r").
                    if (error != 0) {
                        SendCodeApiImpl.this.view.onVerifyCodeFailed(reason);
                    } else {
                        SendCodeApiImpl.this.view.onVerifyCodeGetSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The view was checked before the try, so it is called directly with the retry
                    // message rather than through onFailure.
                    SendCodeApiImpl.this.view.onVerifyCodeFailed("请求失败，请重试！");
                }
            }
        }

        @Override // app.net.callback.BaseCallback
        public void onFailure(VolleyError requestError) {
            if (SendCodeApiImpl.this.view != null) {
                SendCodeApiImpl.this.view.onVerifyCodeFailed("请求失败，请重试！");
            }
        }
    }
}
