/*
 * Runs phone-number sign-up in two steps: the user asks for an SMS code, then sends phone, code
 * and password to the server. onCreate builds the views and then the two callbacks that ServerApi
 * requests report back to. A successful code request disables the code button and starts a
 * countdown by posting countdownRunnable on mHandler. The countdown state lives in fields that the
 * static accessors at the bottom hand out by activity reference. onDestroy takes the pending
 * countdown post off the handler.
 */
package com.prilalio.cartools.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.kkcar.R;

import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.ui.callbacks.RegisterCountdownTask;
import app.ui.callbacks.RegisterDialogDismissListener;
import app.ui.callbacks.RegisterLoginRedirectListener;
import app.util.GlobalLog;
import app.util.InputValidator;
import app.util.KeyboardUtils;
import app.util.Md5Util;
import app.util.ToastUtil;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册Activity
 */
public class RegisterActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener {

    /**
     * Log tag used when a request error is logged in either callback.
     */
    public static final String TAG = "RegisterActivity";
    public EditTextView mEtPhone, mEtVerifyCode, mEtPassword;
    public Button getCodeButton;
    public Handler mHandler = new Handler();
    /**
     * Seconds left on the resend countdown. It is reset to 60 each time a code is sent
     * successfully, and it is read and lowered only through the static accessors.
     */
    public int countdown = 60;
    /**
     * Built during field initialization, before onCreate, with this activity as its argument. The
     * same instance is posted after a code is sent and removed in onDestroy.
     */
    public Runnable countdownRunnable = new RegisterCountdownTask(this);
    /**
     * Both callbacks are created once in initCallbacks and reused for every request of their kind.
     */
    public RegisterCallback registerCallback;
    public SendCodeCallback sendCodeCallback;
    /**
     * Filled by register() at submit time. getPhoneNumber returns the last submitted number, or
     * null if register() has not run yet.
     */
    public String phoneNumber;
    public String password;

    /**
     * 初始化界面
     */
    public final void initView() {
        // Every lookup here resolves against activity_register, so initView must run after
        // setContentView.
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("手机快速注册");
        actionBar.setHomeButtonEnabled(true);

        mEtPhone = (EditTextView) findViewById(R.id.et_register_phone_num);
        getCodeButton = (Button) findViewById(R.id.btn_register_getcode);
        // The activity itself is the listener; onClick picks the action from the view id.
        getCodeButton.setOnClickListener(this);
        mEtVerifyCode = (EditTextView) findViewById(R.id.et_verifycode);
        mEtPassword = (EditTextView) findViewById(R.id.et_password);
        findViewById(R.id.iv_change_passwordtype).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle the click before the id switch below.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_register:
                KeyboardUtils.hideSoftKeyboard(this);
                register();
                break;
            case R.id.btn_register_getcode:
                KeyboardUtils.hideSoftKeyboard(this);
                // The number is checked before any request, so an invalid number never reaches the
                // server.
                if (InputValidator.isPhoneValid(this, mEtPhone.getText().toString()
                        , mEtPhone)) {
                    // Passes 0 as the second argument, where the reset-password screen passes 1
                    // for its code request.
                    ServerApi.verifySms(mEtPhone.getText().toString(),
                            0, sendCodeCallback);
                }
                break;
            case R.id.iv_change_passwordtype:
                mEtPassword.togglePasswordVisibility();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        // The callbacks are created after the views, but clicks arrive only once the activity is
        // shown, so both exist before any request is sent.
        initCallbacks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending post of the countdown task so that it does not run after the activity
        // is destroyed.
        mHandler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void onMenuClick(int id) {
        switch (id) {
            // Only the back icon is handled; other menu ids are ignored.
            case R.id.iv_customactionbar_back:
                finish();
                break;
        }
    }

    /**
     * 初始化回调函数
     */
    public final void initCallbacks() {
        sendCodeCallback = new SendCodeCallback();
        registerCallback = new RegisterCallback();
    }

    /**
     * 注册按钮触发此方法,先验证输入内容再提交网络请求
     */
    public final void register() {
        // Inputs are read once and checked in order: phone, code, password. The first failing
        // check returns without sending a request.
        phoneNumber = mEtPhone.getText().toString();
        String code = mEtVerifyCode.getText().toString();
        password = mEtPassword.getText().toString();
        if (!InputValidator.isPhoneValid(this, phoneNumber,
                mEtPhone))
            return;
        if (!InputValidator.checkSmsCode(mContext, code))
            return;
        if (!InputValidator.checkPassword(mContext, password))
            return;
        // Only the MD5 digest of the password is sent, not the typed text.
        String passMD5 = Md5Util.md5(password);
        ServerApi.registerUser(phoneNumber, code, passMD5, registerCallback);
    }

    /**
     * Handles the reply to the SMS code request. The JSON carries an integer "error" and a string
     * "reason", and 0 means the code was sent.
     */
    private class SendCodeCallback extends BaseCallback {
        @Override
        public void onStart2() {
            // Shows the no-network toast and leaves the progress dialog untouched.
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            try {
                // Both keys are read before the dialog is dismissed, so a reply missing either key
                // goes to the catch block, which dismisses the dialog itself.
                int error = jsonObject.getInt("error");
                String reason = jsonObject.getString("reason");
                // 服务器返回正常
                mProgressDialog.dismiss();
                if (error == 0) {
                    // 认证验证码发送成功
                    getCodeButton.setClickable(false);
                    countdown = 60;
                    mHandler.post(countdownRunnable);
                } else {
                    ToastUtil.showShortToast(mContext, reason);
                }
            } catch (JSONException e) {
                // 错误使用此方法
                e.printStackTrace();
                mProgressDialog.dismiss();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            }
        }

        @Override
        public void onPreRequest() {
            // The message is set before show, so the dialog opens with the request text already in
            // place.
            mProgressDialog.setMessage(getResources().getString(R.string.reqing));
            mProgressDialog.show();
        }


        @Override
        public void onError(VolleyError error) {
            mProgressDialog.dismiss();
            // getMessage() can be null for a VolleyError built without a message.
            GlobalLog.logVerbose(TAG, error.getMessage());
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }
    }

    public class RegisterCallback extends BaseCallback {

        /**
         * Exposes the enclosing activity as a field, so code that receives this callback object
         * can reach the activity.
         */
        public final RegisterActivity activity = RegisterActivity.this;

        @Override
        public void onStart2() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            try {
                int error = jsonObject.getInt("error");
                String reason = jsonObject.getString("reason");
                mProgressDialog.dismiss();
                // 0 shows success and closes the screen; 2 opens a dialog that offers to log in;
                // any other code shows the server's reason text.
                switch (error) {
                    case 0:
                        ToastUtil.showShortToast(mContext, "注册成功！");
                        finish();
                        break;
                    case 2:
                        // 手机号已经被注册
                        new AlertDialog.Builder(RegisterActivity.this)
                                .setTitle(R.string.prompt)
                                .setMessage(R.string.hint_already_registered)
                                .setPositiveButton(R.string.login,
                                        new RegisterLoginRedirectListener(this))
                                .setNegativeButton(com.car.brand.R.string.cancel,
                                        new RegisterDialogDismissListener(this)).create().show();
                        break;
                    default:
                        ToastUtil.showShortToast(mContext, reason);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            }
        }

        @Override
        public void onPreRequest() {
            mProgressDialog.setMessage(getResources().getString(R.string.reqing));
            mProgressDialog.show();
        }

        @Override
        public void onError(VolleyError error) {
            mProgressDialog.dismiss();
            GlobalLog.logVerbose(TAG, error.getMessage());
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }
    }

    // 供回调类访问的静态方法

    public static int getCountdown(RegisterActivity activity) {
        return activity.countdown;
    }

    public static int decrementCountdown(RegisterActivity activity) {
        // Post-decrement: it returns the value before subtracting. With countdown at 60 the caller
        // gets 60 and the field becomes 59.
        return activity.countdown--;
    }

    /**
     * The static method shares the field's name, which Java allows; it returns the button field of
     * the given activity.
     */
    public static Button getCodeButton(RegisterActivity activity) {
        return activity.getCodeButton;
    }

    public static Handler getHandler(RegisterActivity activity) {
        return activity.mHandler;
    }

    public static Runnable getCountdownRunnable(RegisterActivity activity) {
        return activity.countdownRunnable;
    }

    public static String getPhoneNumber(RegisterActivity activity) {
        return activity.phoneNumber;
    }
}
