/*
 * Submits a phone number, a verification code and the MD5 hash of a password through
 * ServerApi.registerUser, and reports the outcome to a VerifyCallback. The ChangePhoneCallback
 * made for each request reads the shared view field. release() sets that field to null, so replies
 * arriving afterwards are dropped. Error 0 calls onVerifySuccess; other codes pass the server's
 * reason to onVerifyFailed.
 */
package e.o.b.a.account;

import app.bind.callback.VerifyCallback;

import app.net.ServerApi;
import app.net.callback.BaseCallback;

import app.util.Md5Util;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAccountApiImpl implements UpdateAccountApi {
    public VerifyCallback view;

    public UpdateAccountApiImpl(VerifyCallback verifyCallback) {
        this.view = verifyCallback;
    }

    @Override // e.o.b.a.account.UpdateAccountApi
    public void updateAccount(String phone, String verifyCode, String oldPwd) {
        // Only the hash goes to the server; this method does not send the plain password it was
        // given.
        ServerApi.registerUser(phone, verifyCode, Md5Util.md5(oldPwd), new ChangePhoneCallback());
    }

    @Override // e.o.b.a.account.UpdateAccountApi
    public void release() {
        this.view = null;
    }

    private class ChangePhoneCallback extends BaseCallback {
        public ChangePhoneCallback() {
        }

        @Override // app.net.callback.BaseCallback
        public void onPreRequest() {
        }

        @Override // app.net.callback.BaseCallback
        public void onStart2() {
            if (UpdateAccountApiImpl.this.view != null) {
                // Reports the no-network message in place of a server reason.
                UpdateAccountApiImpl.this.view.onVerifyFailed("当前网络不可用，请检查您的网络设置！");
            }
        }

        @Override // app.net.callback.BaseCallback
        public void onSuccess(JSONObject response) {
            if (UpdateAccountApiImpl.this.view != null) {
                try {
                    int error = response.getInt("error");
                    String reason = response.getString("reason");
                    if (error != 0) {
                        UpdateAccountApiImpl.this.view.onVerifyFailed(reason);
                    } else {
                        UpdateAccountApiImpl.this.view.onVerifySuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without error or reason is handled like a failed request, and
                    // onFailure shows the retry message.
                    onFailure(new VolleyError());
                }
            }
        }

        @Override // app.net.callback.BaseCallback
        public void onFailure(VolleyError requestError) {
            if (UpdateAccountApiImpl.this.view != null) {
                UpdateAccountApiImpl.this.view.onVerifyFailed("请求失败，请重试！");
            }
        }
    }
}
