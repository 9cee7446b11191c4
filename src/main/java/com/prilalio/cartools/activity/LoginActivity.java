/*
 * Signs a user in either with phone number and password or through WeChat authorization, then
 * loads the profile and saves it. The password path validates input and sends an MD5 of the
 * password with login type 0 through the shared LoginRequestCallback. On success that callback
 * parses a UserInfo, stores its auth token and asks for more profile data, which UserInfoCallback
 * copies into the same UserInfo before SaveUserTask runs. The WeChat path sends an auth request
 * and waits for the result as a BusErrorEvent on EventBus; the PhoneBindCallback methods then
 * either log in with type 2 or open the quick-binding screen. Static accessors expose fields and
 * actions to helper classes.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.prilalio.cartools.CartoolsApplication;
import com.prilalio.cartools.account.BindQuickActivity;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.widget.MyAutoCompleteTextView;
import com.prilalio.cartools.zbar.ZbarScanActivity;
import com.prilalio.kkcar.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import e.o.b.a.account.BindStatusApi;
import e.o.b.a.account.BindStatusApiImpl;
import app.bind.callback.PhoneBindCallback;
import app.event.BusErrorEvent;
import app.event.BusEvent;
import app.net.ApiClient;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.ui.callbacks.LoadUsersTask;
import app.ui.callbacks.LoginDialogListener;
import app.ui.callbacks.SaveUserTask;
import app.ui.callbacks.WeixinLoginListener;
import app.util.GlobalLog;
import app.util.InputValidator;
import app.util.KeyboardUtils;
import app.util.LoginHelper;
import app.util.Md5Util;
import app.util.ToastUtil;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener, PhoneBindCallback {

    public static final String TAG = LoginActivity.class.getSimpleName();
    public static final String WEIXIN_SCOPE = "snsapi_userinfo";
    public static final String WEIXIN_STATE = "login_state";

    /**
     * Nickname and avatar of the WeChat account, set through the static setters and passed on when
     * binding or when opening the binding screen.
     */
    public String userName = "";
    public String avatarUrl = "";
    /**
     * Kept from the last login attempt because the login callback copies it onto the UserInfo
     * after a successful response.
     */
    public String password;
    public ArrayList<String> userNameList;
    public List<UserInfo> userList;
    public UserInfo userInfo;
    public MyAutoCompleteTextView userNameView;
    public EditTextView mEtPassword;
    public LoginRequestCallback loginCallback;
    public UserInfoCallback userInfoCallback;
    /**
     * dialogCallback receives the outcome of LoginHelper.handleAuthResult; loginHelper is created
     * in onCreate and read by other classes through getLoginHelper.
     */
    public LoginHelper.LoginListener dialogCallback = new WeixinLoginListener(this);
    public BindStatusApi loginHelper;

    /**
     * Set through setUnionId and used as the account id for binding and as an extra for the
     * binding screen.
     */
    public String unionId;
    public IWXAPI wxApi;
    public SendAuth.Req authRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initData();
        initView();
        initCallbacks();
        loginHelper = new BindStatusApiImpl(this);
        // Registered here and unregistered in onDestroy, so WeChat results and the refresh event
        // reach onEvent only during that span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果在没有登录的情况下进入了登录界面，退出此界面回到主页面
            openMainIfNeeded();
            finish();
        }
        // After finish the back key still reaches the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMenuClick(int menuId) {
        if (menuId == R.id.iv_customactionbar_back) {
            //如果在没有登录的情况下进入了登录界面，退出此界面回到主页面
            openMainIfNeeded();
            finish();
        }

    }

    public final void openMainIfNeeded() {
        //如果在没有登录的情况下进入了登录界面，退出此界面回到主页面
        CartoolsApplication mApp = (CartoolsApplication) getApplication();
        // A null last activity is taken to mean nothing else is open beneath this screen, so the
        // main screen is started before this one finishes.
        if (mApp.getLastActivity() == null) {
            Intent intent = new Intent(mContext, MainActivity3.class);
            startActivity(intent);
        }
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        // A BusErrorEvent carries the WeChat auth outcome. Code 0 hands its message to
        // LoginHelper.handleAuthResult with dialogCallback; any other code only closes the
        // progress dialog opened by requestWeixinLogin. Any other event finishes this screen when
        // its message is the refresh string that refreshMainAndFinish also posts.
        if (event instanceof BusErrorEvent) {
            BusErrorEvent errorEvent = (BusErrorEvent) event;
            if (errorEvent.getErrCode() == 0) {
                LoginHelper.handleAuthResult(mContext, errorEvent.message, dialogCallback);
            } else if (errorEvent.getErrCode() == -2) {
                mProgressDialog.dismiss();
            } else {
                mProgressDialog.dismiss();
            }
        } else if (event.message.equals("event_message_refresh_main_pagers")) {
            finish();
        }
    }

    public final void initData() {
        userList = new ArrayList<UserInfo>();
        userNameList = new ArrayList<String>();

        //1.注册微信登陆api接口
        if (wxApi == null) {
            // The API object is created and registered only once; requestWeixinLogin relies on it
            // being non-null.
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }

        // The lists are created before the task starts, so they are non-null when it or the
        // user-list button reads them.
        new LoadUsersTask(this).execute();
    }

    public final void initView() {
        // 设置ActionBar
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle(getResources().getString(R.string.login));
        actionBar.setHomeButtonEnabled(true);


        // 绑定事件
        findViewById(R.id.btn_login_register).setOnClickListener(this);

        findViewById(R.id.btn_login_login).setOnClickListener(this);
        findViewById(R.id.iv_login_weixin).setOnClickListener(this);
        findViewById(R.id.rl_login_weixin).setOnClickListener(this);

        userNameView = (MyAutoCompleteTextView) findViewById(R.id.et_login_phone_num);
        mEtPassword = (EditTextView) findViewById(R.id.et_login_password);
        findViewById(R.id.iv_login_change_passwordtype).setOnClickListener(this);
        findViewById(R.id.iv_show_userlist).setOnClickListener(this);
        findViewById(R.id.tv_login_forget_password).setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_register:
                //进入注册界面
                Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login_login:
                //1.校验输入的信息
                KeyboardUtils.hideKeyboard(this);
                attemptLogin();
                //2.登录,获取用户信息，保存
                break;
            case R.id.iv_login_weixin:
            case R.id.rl_login_weixin:
                //1. 微信登录，通过微信认证登录
                requestWeixinLogin();
                break;
            case R.id.iv_login_change_passwordtype:
                mEtPassword.togglePasswordVisibility();
                break;
            case R.id.iv_show_userlist:
                KeyboardUtils.hideKeyboard(this);
                if (userList != null && userNameList != null) {
                    userNameView.showDropDown();
                }
                break;
            case R.id.tv_login_forget_password:
                startActivity(new Intent(mContext, ForgetPasswordActivity.class));
                break;
        }
    }

    public final void requestWeixinLogin() {
        // send oauth request
        authRequest = new SendAuth.Req();
        authRequest.scope = WEIXIN_SCOPE;
        authRequest.state = WEIXIN_STATE;
        wxApi.sendReq(authRequest);
        mProgressDialog.setMessage("请求中...");
        mProgressDialog.show();
    }

    public final void initCallbacks() {
        loginCallback = new LoginRequestCallback();
        userInfoCallback = new UserInfoCallback();
    }

    public final void attemptLogin() {
        // This local shadows the userName field, which holds the WeChat nickname and is not
        // changed here.
        String userName = userNameView.getText().toString();
        // Stored in the field before validation so the success callback can copy it onto the
        // UserInfo.
        password = mEtPassword.getText().toString();
        if (!InputValidator.isPhoneValid(this, userName, userNameView)) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastRes(mContext, R.string.account_check_info_password_error_null);
            return;
        } else if ((password.length() < 6) || (password.length() > 20)) {
            ToastUtil.showToastRes(mContext, R.string.account_check_info_password_error);
            return;
        }
        // The login type must be set on the shared callback before each request, because onSuccess
        // stamps it onto the UserInfo: 0 here, 2 on the third-party path.
        loginCallback.setLoginType(0);
        // Only the MD5 hash of the password is sent; the plain value stays in the field.
        ServerApi.loginSimple(mContext, userName, Md5Util.md5(password), 0, loginCallback);

    }


    public final void bindThirdPartyAccount(String openId, String accessToken, String userName, String avatarUrl) {
        loginCallback.setLoginType(2);
        ServerApi.login(mContext, openId, accessToken, 2, userName, avatarUrl, loginCallback);
    }

    /**
     * One instance serves both login paths. Besides the type, it reads the password field and sets
     * the activity's userInfo.
     */
    private class LoginRequestCallback extends BaseCallback {

        public int loginType;

        @Override
        public void onPreRequest() {
            mProgressDialog.setMessage(getResources().getString(R.string.reqing));
            mProgressDialog.show();
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }

        /**
         * Shown to the user as a missing network, and the progress dialog is closed.
         */
        @Override
        public void onStart2() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
            mProgressDialog.dismiss();
        }

        @Override
        public void onSuccess(JSONObject json) {
            try {
                // getInt and getString throw JSONException when a key is missing, which lands in
                // the catch below. A non-zero error code shows the server's reason instead.
                int error = json.getInt("error");
                String reason = json.getString("reason");
                if (error != 0) {
                    // 请求失败
                    mProgressDialog.dismiss();
                    ToastUtil.showShortToast(mContext, reason);
                } else {// 登陆成功将信息写入userInfo
                    userInfo = JSON.parseObject(json.getJSONObject("result").toString(), UserInfo.class);
                    GlobalLog.logVerbose(TAG, userInfo.toString());
                    userInfo.setLoginpassword(password);
                    userInfo.setLogintype(loginType);

                    // The progress dialog is left open on this path; UserInfoCallback closes it on
                    // failure.
                    ApiClient.setToken(userInfo.getAuthtoken());

                    // Continues with the user id from the parsed result; the response lands in
                    // UserInfoCallback.
                    ServerApi.getWeixinAccessToken(userInfo.getUserid(), userInfoCallback);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            }
        }

        @Override
        public void onError(VolleyError error) {
            mProgressDialog.dismiss();
            GlobalLog.logVerbose(TAG, error.getMessage());
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }
    }

    /**
     * 保存用户信息
     */
    public class UserInfoCallback extends BaseCallback {

        /**
         * Gives code that receives this callback, such as SaveUserTask, a way back to the
         * activity.
         */
        public final LoginActivity activity = LoginActivity.this;

        @Override
        public void onStart2() {
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));

        }

        @Override
        public void onSuccess(JSONObject result) {
            try {
                int error = result.getInt("error");
                String reason = result.getString("reason");
                if (error != 0) {
                    mProgressDialog.dismiss();
                    ToastUtil.showShortToast(mContext, reason);
                } else {// 登陆成功将信息写入userInfo.
                    // Every field is read before any setter runs, so a missing key ends in the
                    // catch block with userInfo left unchanged.
                    JSONObject res = result.getJSONObject("result");

                    String aliasname = res.getString("name");
                    String idcard = res.getString("idcard");
                    String avatar = res.getString("avatar");
                    int driveryear = res.getInt("driveyear");
                    int sex = res.getInt("sex");
                    String city = res.getString("city");
                    String level = res.getString("level");
                    String integral = res.getString("integral");
                    String fullIntegral = res.getString("fullIntegral");

                    userInfo.setAliasname(aliasname);
                    userInfo.setIdcard(idcard);
                    userInfo.setAvatar(avatar);
                    userInfo.setDriveryear(driveryear);
                    userInfo.setSex(sex);
                    userInfo.setCity(city);
                    userInfo.setLevel(level);
                    userInfo.setIntegral(integral);
                    userInfo.setFullIntegral(fullIntegral);
                    // SaveUserTask receives this callback rather than the activity; the UserInfo
                    // it saves is the one built by LoginRequestCallback.
                    new SaveUserTask(this).execute(userInfo);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            }
        }

        @Override
        public void onError(VolleyError error) {
            mProgressDialog.dismiss();
            GlobalLog.logVerbose(TAG, error.getMessage());
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }

        /**
         * Left empty so no new progress message replaces the one already shown by the login
         * request.
         */
        @Override
        public void onPreRequest() {
        }

    }

    public final void showBindDeviceWarmDialog() {
        // The dialog's confirm and cancel actions are handled by LoginDialogListener, which is
        // built with this activity.
        new MGWarmDialog(this).setConfirmText(getResources().getString(R.string.bind_device_now)).setCancelText(getResources().getString(R.string.bind_device_later)).setContent(getResources().getString(R.string.bind_device_content))
                .setListener(new LoginDialogListener(this))
                .show();
    }

    public final void openZbarScanner() {
        startActivity(new Intent(mContext, ZbarScanActivity.class));
        // The login screen closes once the scanner is opened.
        finish();
    }

    public final void refreshMainAndFinish() {
        // This activity is itself subscribed, so it also receives the event in onEvent.
        EventBus.getDefault().post(new BusEvent("event_message_refresh_main_pagers"));
        finish();
    }

    /**
     * 绑定成功
     */
    @Override
    public void onBinded() {
        // The union id goes in as the open id with an empty access token, which logs in with type
        // 2.
        bindThirdPartyAccount(unionId, "", userName, avatarUrl);
    }

    /**
     * 未注册的手机号
     */
    @Override
    public void onUnRegisterPhone() {
        // Uses the same extras as onUnBindWeixin: the binding screen receives the WeChat union id,
        // nickname and avatar.
        mProgressDialog.dismiss();
        Intent intent = new Intent(mContext, BindQuickActivity.class);
        intent.putExtra("unionid", unionId);
        intent.putExtra("username", userName);
        intent.putExtra("avatar", avatarUrl);
        startActivity(intent);
    }

    /**
     * 未绑定微信
     */
    @Override
    public void onUnBindWeixin() {
        mProgressDialog.dismiss();
        Intent intent = new Intent(mContext, BindQuickActivity.class);
        intent.putExtra("unionid", unionId);
        intent.putExtra("username", userName);
        intent.putExtra("avatar", avatarUrl);
        startActivity(intent);
    }

    /**
     * 绑定状态检测失败
     */
    @Override
    public void onBindStatusCheckFailed(String message) {
        ToastUtil.showShortToast(mContext, message);
        mProgressDialog.dismiss();
    }

    public ArrayList<String> getUserNameList() {
        return userNameList;
    }

    public List<UserInfo> getUserList() {
        return userList;
    }

    public EditTextView getPasswordView() {
        return mEtPassword;
    }

    // 供回调类访问的静态方法

    public static ArrayList<String> getUserNameList(LoginActivity activity) {
        return activity.userNameList;
    }

    public static List<UserInfo> getUserList(LoginActivity activity) {
        return activity.userList;
    }

    public static MyAutoCompleteTextView getUserNameView(LoginActivity activity) {
        return activity.userNameView;
    }

    public static void setUnionId(LoginActivity activity, String unionId) {
        activity.unionId = unionId;
    }

    public static String getUnionId(LoginActivity activity) {
        return activity.unionId;
    }

    public static void setUserName(LoginActivity activity, String userName) {
        activity.userName = userName;
    }

    public static void setAvatarUrl(LoginActivity activity, String avatarUrl) {
        activity.avatarUrl = avatarUrl;
    }

    public static BindStatusApi getLoginHelper(LoginActivity activity) {
        return activity.loginHelper;
    }

    public static void triggerRefreshEvent(LoginActivity activity) {
        activity.refreshMainAndFinish();
    }

    public static void triggerZbarScan(LoginActivity activity) {
        activity.openZbarScanner();
    }

    public static void triggerBindDeviceDialog(LoginActivity activity) {
        activity.showBindDeviceWarmDialog();
    }
}
