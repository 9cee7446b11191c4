/*
 * Holds the logged-in user as a static UserInfo, where null means no session, and offers checks
 * that either return true or open the login or car-binding scan screen and return false. The
 * session is loaded from the ORMLite UserInfo table using the uid stored in preferences; profile
 * details are fetched from the server, copied into the object and saved through SaveUserTask. Push
 * registration submits to the server with a shared static listener that retries up to three times.
 * All state is static, so every caller sees the same user and listener.
 */
package com.prilalio.cartools;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.activity.LoginActivity;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.zbar.ZbarScanActivity;

import account.tasks.LogoutTask;
import account.tasks.SaveUserTask;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.util.GlobalLog;
import app.util.PreferenceUtil2;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存当前登录用户的信息, 并提供登录与绑定车的检查.
 */
public class GlobalUserInfo {

    /**
     * getUserInfo only returns this field and never reads the database, so it stays null until
     * setUserInfo or loadUserInfoFromDb fills it.
     */
    public static UserInfo userInfo;
    /**
     * Set by initJpushRegistration; registerJpush and bindJpushService submit with whatever
     * instance is here, which is null if initJpushRegistration has not run.
     */
    public static RegisterJpushToServiceListener jpushListener;

    public static class RegisterJpushToServiceListener extends BaseCallback {

        /**
         * Only ever incremented, so one listener allows at most three resubmissions over its
         * lifetime.
         */
        public int retryCount;
        public Context mContext;

        public RegisterJpushToServiceListener(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public void onSuccess(JSONObject response) {
            GlobalLog.logVerbose("jpush", response.toString());
            // Clearing the context on success releases the reference held since construction.
            mContext = null;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            retryRegisterJpush();
        }

        // 最多重试 3 次, 之后释放 context
        public final void retryRegisterJpush() {
            // Trace: calls at counts 0, 1 and 2 each increment and resubmit through registerJpush,
            // which uses the static jpushListener; once the count is 3, the next call clears
            // mContext instead of resubmitting.
            if (retryCount < 3) {
                retryCount++;
                registerJpush(mContext);
            } else {
                mContext = null;
            }
        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onStart2() {
            // The start callback also goes through the retry path, so it uses up one of the three
            // retries just as an error does.
            retryRegisterJpush();
        }
    }

    public static void registerJpush(Context context) {
        bindJpushService(context);
    }

    /**
     * 如果hasBoundCar(), 返回true否则跳转至ZbarScanActivity(绑定车界面), 并返回false.
     */
    public static boolean ensureCarBound(Context context) {
        // hasBoundCar dereferences getUserInfo(), so this expects a loaded user;
        // ensureLoggedInAndCarBound provides that by checking login first.
        if (!hasBoundCar()) {
            context.startActivity(new Intent(context, ZbarScanActivity.class));
            return false;
        }
        return true;
    }

    /**
     * 如果isLoggedIn()&&hasBoundCar()返回true, 否则跳转至LoginActivity或ZbarScanActivity
     * (登录界面,绑定车界面), 并返回false.
     */
    public static boolean ensureLoggedInAndCarBound(Context context) {
        // With short-circuit &&, a logged-out user sees only the login screen and the car check
        // never runs.
        return ensureLoggedIn(context) && ensureCarBound(context);
    }

    /**
     * 如果用户登录了, 返回true, 否则跳转登录界面并返回false.
     *
     * @return 用户是否登录.
     */
    public static boolean ensureLoggedIn(Context context) {
        if (!isLoggedIn()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        }
        return true;
    }

    public static void initJpushRegistration(Context context) {
        jpushListener = new RegisterJpushToServiceListener(context);
        bindJpushService(context);
    }

    public static void bindJpushService(Context context) {
        ServerApi.submitMessage(context, jpushListener);
    }

    /**
     * 从数据库中加载用户信息
     *
     * @param disableCache 是否不使用缓存.
     * @return 用户信息.
     */
    public static UserInfo loadUserInfo(boolean disableCache) {
        // true clears the cached user and reloads it from the database, giving null when no uid is
        // stored or no row matches; false returns the cached value without touching the database.
        if (disableCache) {
            userInfo = null;
            GlobalUserInfo.loadUserInfoFromDb();
            return GlobalUserInfo.userInfo;
        } else {
            return GlobalUserInfo.getUserInfo();
        }
    }

    public static void setUserInfo(UserInfo userInfo) {
        GlobalUserInfo.userInfo = userInfo;
    }

    public static void clear() {
        GlobalUserInfo.userInfo = null;
    }

    public static UserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        return null;
    }

    /**
     * Starts a LogoutTask; CartoolsApplication calls this during onCreate.
     */
    public static void init(Context context) {
        (new LogoutTask()).execute();
    }

    /**
     * 判断用户是否已绑定汽车
     *
     * @return 已绑定汽车返回true, 否则false.
     */
    public static boolean hasBoundCar() {
        // objectid holds JSON array text, and the user counts as bound only when its first element
        // is a non-empty string. Examples: ["abc"] gives true, [] and [""] give false, and text
        // that is not a JSON array throws JSONException, which is printed and yields false.
        String temp = getUserInfo().getObjectid();
        if (!TextUtils.isEmpty(temp)) {
            JSONArray array;
            try {
                array = new JSONArray(temp);
                if (array.length() != 0) {
                    if (!TextUtils.isEmpty(array.getString(0))) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 判断是否用户己登入, 并且已绑定车
     *
     * @return boolean
     */
    public static boolean hasUserAndBoundCar() {
        // Same checks as ensureLoggedInAndCarBound but opens no screen; the short-circuit keeps
        // hasBoundCar from running without a user.
        return isLoggedIn() && hasBoundCar();
    }

    /**
     * 判断本地的用户信息是否有效.
     */
    public static boolean isLoggedIn() {
        return getUserInfo() != null;
    }

    public static void loadUserInfoFromDb() {
        // 根据uid 读取用户信息
        int uid = PreferenceUtil2.getInt("peference_current_user_uid", -1);

        // The stored uid defaults to -1, which means no user is logged in.
        if (uid == -1) {
            // 当前用户未登录
            userInfo = null;
            return;
        } else {

            Dao<UserInfo, Integer> userDao = UserInfo.getDao();
            try {
                // When no row matches, or the query throws SQLException (printed), userInfo keeps
                // its previous value; loadUserInfo(true) clears it first, so there it ends up
                // null.
                List<UserInfo> users = userDao.queryBuilder().where().eq("userid", uid).query();
                // 有登录 !
                if (users != null && users.size() > 0) {
                    userInfo = users.get(0);
                }
            } catch (java.sql.SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 请求服务器上的用户资料, 写入 object 并保存.
     *
     * @param object              要更新的用户信息.
     * @param fetchUserInfoListen 请求回调监听.
     */
    public static void fetchUserInfo(UserInfo object, BaseCallback fetchUserInfoListen) {
        // The request uses the object's userid, and the wrapper writes the response into that same
        // object.
        ServerApi.loadUserInfo(object.getUserid(), new FetchUserInfoListener(object, fetchUserInfoListen));
    }

    /**
     * Wraps an optional caller callback: lifecycle events are forwarded only when listener is
     * non-null, and a successful response is written into info before it is saved.
     */
    public static class FetchUserInfoListener extends BaseCallback {

        public BaseCallback listener;
        public UserInfo info;

        public FetchUserInfoListener(UserInfo info, BaseCallback listener) {
            this.info = info;
            this.listener = listener;
        }

        /**
         * Returns the caller's callback held inside a wrapper, such as the one handed to
         * SaveUserTask.
         */
        public static BaseCallback getListener(FetchUserInfoListener fetchListener) {
            return fetchListener.listener;
        }

        @Override
        public void onPreRequest() {
            if (listener != null) {
                listener.onPreRequest();
            }
        }

        @Override
        public void onErrorResponse(VolleyError requestError) {
            if (listener != null) {
                listener.onErrorResponse(requestError);
            }
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                // A non-zero error, or any missing key, is reported to listener as a new VolleyError.
                int error = response.getInt("error");
                String reason = response.getString("reason");
                if (error != 0) {
                    if(listener != null){
                        listener.onErrorResponse(new VolleyError());
                    }
                } else {
                    // All nine result fields are read before any setter runs, so if one is missing
                    // the JSONException branch reports an error and info stays unchanged; for
                    // example, a result lacking "city" fails after name through sex are read but
                    // none are set.
                    JSONObject result = response.getJSONObject("result");
                    String aliasname = result.getString("name");
                    String idcard = result.getString("idcard");
                    String avatar = result.getString("avatar");
                    int driveryear = result.getInt("driveyear");
                    int sex = result.getInt("sex");
                    String city = result.getString("city");
                    String level = result.getString("level");
                    String integral = result.getString("integral");
                    String fullIntegral = result.getString("fullIntegral");
                    info.setAliasname(aliasname);
                    info.setIdcard(idcard);
                    info.setAvatar(avatar);
                    info.setDriveryear(driveryear);
                    info.setSex(sex);
                    info.setCity(city);
                    info.setLevel(level);
                    info.setIntegral(integral);
                    info.setFullIntegral(fullIntegral);
                    // SaveUserTask receives this wrapper, not the caller's listener, and the
                    // caller's callback is reachable through getListener.
                    new SaveUserTask(this).execute(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if(listener != null){
                    listener.onErrorResponse(new VolleyError());
                }
            }
        }

        @Override
        public void onStart2() {
            if (listener != null) {
                listener.onStart2();
            }
        }
    }

}
