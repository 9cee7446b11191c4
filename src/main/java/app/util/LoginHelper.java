package app.util;

import android.content.Context;

import app.net.ServerApi;
import app.net.callback.BaseCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录: 微信授权后返回的 code 交给服务器换取微信用户 (昵称, unionid, 头像),
 * 结果交给 LoginListener.onLoginSuccess.
 */
public class LoginHelper {

    /**
     * 登录页: 微信授权成功后调用
     */
    public static void handleAuthResult(Context context, String code, LoginListener listener) {
        ServerApi.loadWeixinUser(code, listener);
    }

    /**
     * 账户页: 已登录用户绑定微信时调用, 与 handleAuthResult 相同
     */
    public static void loginWithToken(Context context, String code, LoginListener listener) {
        handleAuthResult(context, code, listener);
    }

    /**
     * 换取微信用户的回调. 服务器返回的 error 不为 0 时按请求失败处理 (onError 等).
     */
    public abstract static class LoginListener extends BaseCallback {

        /**
         * @param username 微信昵称
         * @param unionid  微信 unionid
         * @param uid      已绑定该微信的用户ID, 未绑定时为 0
         * @param avatar   微信头像地址
         */
        public abstract void onLoginSuccess(String username, String unionid, int uid, String avatar);

        @Override
        public void onSuccess(JSONObject response) {
            try {
                if (response.getInt("error") != 0) {
                    onErrorResponse(new VolleyError(response.getString("reason")));
                    return;
                }
                JSONObject result = response.getJSONObject("result");
                onLoginSuccess(result.getString("username"), result.getString("unionid"),
                        result.optInt("uid"), result.getString("avatar"));
            } catch (JSONException e) {
                e.printStackTrace();
                onErrorResponse(new VolleyError(e));
            }
        }
    }
}
