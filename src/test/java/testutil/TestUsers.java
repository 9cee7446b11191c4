package testutil;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.UserInfo;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import app.net.ApiClient;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.util.Md5Util;
import stubs.server.StandInServer;

/**
 * A user on the stand-in server, logged in in the app the way the login screen leaves it: registered with the SMS
 * code the server issues, logged in (MD5 password), profile fetched and the user saved (database row, uid
 * preference, GlobalUserInfo, token for the next requests). All requests go through the app's ServerApi.
 */
public final class TestUsers {

    /** The stand-in's known devices (stubs/server/data.json): online and offline. */
    public static final String IMEI_ONLINE = "860000000000001";
    public static final String IMEI_OFFLINE = "860000000000002";

    private TestUsers() {
    }

    /** One reply of a ServerApi request. */
    private static class Reply extends BaseCallback {
        JSONObject json;
        VolleyError error;
        boolean noNetwork;

        @Override
        public void onSuccess(JSONObject response) {
            json = response;
        }

        @Override
        public void onError(VolleyError e) {
            error = e;
        }

        @Override
        public void onStart2() {
            noNetwork = true;
        }

        /** Waits for the reply; returns its result (the envelope's error must be 0). */
        JSONObject result() throws Exception {
            TestServer.waitFor(() -> json != null || error != null || noNetwork);
            if (json == null || json.getInt("error") != 0) {
                throw new IllegalStateException("stand-in server: " + (json != null ? json : error));
            }
            return json;
        }
    }

    /**
     * Registers phone/password on the server and binds the given devices (IMEIs of data.json, model 0101001, plates
     * 粤B00001, 粤B00002 ...; the last one given is the user's current car). The app stays logged out.
     */
    public static void register(StandInServer server, String phone, String password, String... imeis)
            throws Exception {
        String md5 = Md5Util.md5(password);
        Reply sms = new Reply();
        ServerApi.verifySms(phone, 0, sms);
        sms.result();
        Reply register = new Reply();
        ServerApi.registerUser(phone, server.smsCode(phone), md5, register);
        register.result();
        if (imeis.length > 0) {
            String token = ApiClient.mToken;
            logIn(RuntimeEnvironment.getApplication(), phone, md5);
            for (int i = 0; i < imeis.length; i++) {
                Reply device = new Reply();
                ServerApi.registerDevice(imeis[i], device);
                int objectid = device.result().getJSONObject("result").getInt("objectid");
                Reply vehicle = new Reply();
                ServerApi.addVehicle(objectid, imeis[i], "0101001", "粤B0000" + (i + 1), "", "", "", vehicle);
                vehicle.result();
            }
            GlobalUserInfo.clear();
            ApiClient.setToken(token);
        }
    }

    /**
     * register(...), then the app logged in as that user. Returns the logged-in user (GlobalUserInfo.getUserInfo()).
     */
    public static UserInfo registerAndLogIn(StandInServer server, String phone, String password, String... imeis)
            throws Exception {
        register(server, phone, password, imeis);
        UserInfo user = logIn(RuntimeEnvironment.getApplication(), phone, Md5Util.md5(password));
        // the profile request, then account.tasks.SaveUserTask (database row, uid preference, GlobalUserInfo)
        final Reply saved = new Reply();
        GlobalUserInfo.fetchUserInfo(user, saved);
        if (!TestServer.waitFor(() -> saved.json != null || saved.error != null) || saved.json == null) {
            throw new IllegalStateException("user not saved: " + saved.error);
        }
        return GlobalUserInfo.getUserInfo();
    }

    private static UserInfo logIn(Context context, String phone, String md5) throws Exception {
        Reply login = new Reply();
        ServerApi.loginSimple(context, phone, md5, 0, login);
        UserInfo user = JSON.parseObject(login.result().getJSONObject("result").toString(), UserInfo.class);
        user.setLoginpassword(md5);
        user.setLogintype(0);
        ApiClient.setToken(user.getAuthtoken());
        GlobalUserInfo.setUserInfo(user);
        return user;
    }
}
