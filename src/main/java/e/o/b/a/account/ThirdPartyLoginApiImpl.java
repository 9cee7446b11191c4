/*
 * Runs a third-party login in three steps: a login request, a request for the user's profile, and
 * a background save. LoginCallback parses the login reply into a UserInfo, installs its auth token
 * on ApiClient and asks for the profile. UserInfoCallback copies the profile fields onto that same
 * UserInfo and hands it to SaveUserInfoTask, which finally calls onCheckSuccess or onCheckFailed.
 * The userInfo field carries the user between the two replies, so the profile step relies on the
 * login step having set it. Every stage checks the view field, which release() clears, before
 * reporting.
 */
package e.o.b.a.account;

import android.content.Context;

import app.bind.callback.CheckCallback;

import app.net.ApiClient;
import app.net.ServerApi;
import app.net.callback.BaseCallback;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.bean.UserInfo;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginApiImpl implements ThirdPartyLoginApi {
    public CheckCallback view;

    /**
     * Written by LoginCallback, then filled in by UserInfoCallback and saved by SaveUserInfoTask.
     */
    public UserInfo userInfo;

    public ThirdPartyLoginApiImpl(CheckCallback callback) {
        this.view = callback;
    }

    @Override // e.o.b.a.account.ThirdPartyLoginApi
    public void loginByThirdParty(Context context, String openId, String linkMobile, String headImg) {
        // The empty second argument and type 2 match the values given to LoginCallback, so the
        // stored user gets login type 2 and an empty password.
        ServerApi.login(context, openId, "", 2, linkMobile, headImg, new LoginCallback(2, ""));
    }

    @Override // e.o.b.a.account.ThirdPartyLoginApi
    public void release() {
        this.view = null;
    }

    private class LoginCallback extends BaseCallback {

        /**
         * Copied onto the parsed user as its login type once the login reply succeeds.
         */
        public int loginType;

        public String password;

        public LoginCallback(int loginType, String password) {
            this.loginType = loginType;
            this.password = password;
        }

        @Override // app.net.callback.BaseCallback
        public void onPreRequest() {
        }

        @Override // app.net.callback.BaseCallback
        public void onStart2() {
            if (view != null) {
                view.onCheckFailed("当前网络不可用，请检查您的网络设置！");
            }
        }

        @Override // app.net.callback.BaseCallback
        public void onSuccess(JSONObject response) {
            if (view != null) {
                try {
                    int error = response.getInt("error");
                    String reason = response.getString("reason");
                    // A nonzero error ends the login with the server's reason, and no profile
                    // request is made.
                    if (error != 0) {
                        view.onCheckFailed(reason);
                        return;
                    }
                    userInfo = JSON.parseObject(response.getJSONObject("result").toString(), UserInfo.class);
                    userInfo.setLoginpassword(password);
                    userInfo.setLogintype(loginType);
                    ApiClient.setToken(userInfo.getAuthtoken());
                    // The userid from the parsed login result selects which profile to load.
                    ServerApi.loadUserInfo(userInfo.getUserid(), new UserInfoCallback());
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.onCheckFailed("请求失败，请重试！");
                }
            }
        }

        @Override // app.net.callback.BaseCallback
        public void onFailure(VolleyError requestError) {
            if (view != null) {
                view.onCheckFailed("请求失败，请重试！");
            }
        }
    }

    /**
     * Handles the profile reply for the user held in userInfo.
     */
    class UserInfoCallback extends BaseCallback {

        public UserInfoCallback() {
        }

        // The enclosing instance, read by the save task once the user is stored
        public ThirdPartyLoginApiImpl getOuter() {
            return ThirdPartyLoginApiImpl.this;
        }

        @Override // app.net.callback.BaseCallback
        public void onPreRequest() {
        }

        @Override // app.net.callback.BaseCallback
        public void onStart2() {
            if (view != null) {
                view.onCheckFailed("当前网络不可用，请检查您的网络设置！");
            }
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (view != null) {
                try {
                    int error = response.getInt("error");
                    String reason = response.getString("reason");
                    if (error != 0) {
                        view.onCheckFailed(reason);
                    } else {
                        // All fields are read before any setter runs. A missing key therefore
                        // throws JSONException, leaves userInfo untouched and ends in the retry
                        // message.
                        JSONObject result = response.getJSONObject("result");
                        String aliasname = result.getString("name");
                        String idcard = result.getString("idcard");
                        String avatar = result.getString("avatar");
                        int driveryear = result.getInt("driveyear");
                        int sex = result.getInt("sex");
                        String city = result.getString("city");
                        String level = result.getString("level");
                        String integral = result.getString("integral");
                        String fullintegral = result.getString("fullIntegral");
                        userInfo.setAliasname(aliasname);
                        userInfo.setIdcard(idcard);
                        userInfo.setAvatar(avatar);
                        userInfo.setDriveryear(driveryear);
                        userInfo.setSex(sex);
                        userInfo.setCity(city);
                        userInfo.setLevel(level);
                        userInfo.setIntegral(integral);
                        userInfo.setFullIntegral(fullintegral);
                        // onCheckSuccess is sent only after this save finishes, not from the
                        // profile reply itself.
                        new SaveUserInfoTask(this).execute(userInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.onCheckFailed("请求失败，请重试！");
                }
            }
        }

        @Override
        public void onFailure(VolleyError requestError) {
            if (view != null) {
                view.onCheckFailed("请求失败，请重试！");
            }
        }
    }
}
