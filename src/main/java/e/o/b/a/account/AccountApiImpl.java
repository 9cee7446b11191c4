/*
 * Sends each account request through ServerApi.bindAccount or unbindAccount and turns the JSON
 * reply into calls on a BindStateCallback. Every request gets a fresh LoginCallback, and all of
 * them share the one view field. release() clears that field, so replies still in flight are
 * dropped, because each handler checks view for null before calling it. Replies are routed by
 * their integer error code, and the server's reason is passed on for failures.
 */
package e.o.b.a.account;

import app.bind.callback.BindStateCallback;

import app.net.ServerApi;
import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApiImpl implements AccountApi {
    /**
     * Set by the constructor and cleared by release(); while it is null, results are dropped.
     */
    public BindStateCallback view;

    public AccountApiImpl(BindStateCallback view) {
        this.view = view;
    }

    @Override // e.o.b.a.account.AccountApi
    public void loginByVerifyCode(String phone, String code, String openId) {
        // Uses type 1 and passes openId third; loginByPassword sends the same request with type 0
        // and an empty third argument.
        ServerApi.bindAccount(phone, code, openId, 1, new LoginCallback());
    }

    @Override // e.o.b.a.account.AccountApi
    public void loginByPassword(String phone, String pwd) {
        ServerApi.bindAccount(phone, pwd, "", 0, new LoginCallback());
    }

    @Override // e.o.b.a.account.AccountApi
    public void bindWeixin(String phone, String unionId, String code) {
        // 与验证码绑定是同一个请求; 已登录的用户不需要验证码
        ServerApi.bindAccount(phone, unionId, code, 1, new LoginCallback());
    }

    @Override // e.o.b.a.account.AccountApi
    public void unbindWeixin(String phone, String unionId) {
        ServerApi.unbindAccount(phone, unionId, new LoginCallback());
    }

    @Override // e.o.b.a.account.AccountApi
    public void release() {
        this.view = null;
    }

    private class LoginCallback extends BaseCallback {
        public LoginCallback() {
        }

        @Override // app.net.callback.BaseCallback
        public void onPreRequest() {
        }

        @Override // app.net.callback.BaseCallback
        public void onStart2() {
            // Reports the no-network message instead of a server reason.
            if (AccountApiImpl.this.view != null) {
                AccountApiImpl.this.view.onBindFailed("当前网络不可用，请检查您的网络设置！");
            }
        }

        @Override // app.net.callback.BaseCallback
        public void onSuccess(JSONObject response) {
            if (AccountApiImpl.this.view != null) {
                try {
                    int error = response.getInt("error");
                    String reason = response.getString("reason");
                    // Routing by error: 100 calls onBindSuccess, 101 calls onUnbindSuccess and
                    // 5001 calls onBindStart. Any other code, 5004 included, calls onBindFailed
                    // with the server reason; for example, error 2 with reason "x" gives
                    // onBindFailed("x").
                    if (error != 100) {
                        if (error != 101) {
                            if (error != 5001) {
                                if (error != 5004) {
                                    AccountApiImpl.this.view.onBindFailed(reason);
                                } else {
                                    AccountApiImpl.this.view.onBindFailed(reason);
                                }
                            } else {
                                AccountApiImpl.this.view.onBindStart();
                            }
                        } else {
                            AccountApiImpl.this.view.onUnbindSuccess();
                        }
                    } else {
                        AccountApiImpl.this.view.onBindSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply missing error or reason ends in the same retry message as a failed
                    // request.
                    onFailure(new VolleyError());
                }
            }
        }

        @Override // app.net.callback.BaseCallback
        public void onFailure(VolleyError requestError) {
            if (AccountApiImpl.this.view != null) {
                AccountApiImpl.this.view.onBindFailed("请求失败，请重试！");
            }
        }
    }
}
