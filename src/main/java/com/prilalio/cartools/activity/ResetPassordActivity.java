/*
 * Sets a new password for the number passed in the "phone" extra, using an SMS code. initView
 * starts the resend countdown at once by posting countdownRunnable, and each later successful
 * resend restarts it at 60; the countdown state is reached through the static accessors at the
 * bottom. On confirm, the code and password are validated and the password is MD5-hashed before
 * ServerApi.setPassword is called. ResetPasswordCallback then sets result code 200 and finishes on
 * success. onDestroy removes the pending countdown post.
 */
package com.prilalio.cartools.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.kkcar.R;

import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.ui.callbacks.ResetCountdownTask;
import app.util.GlobalLog;
import app.util.InputValidator;
import app.util.KeyboardUtils;
import app.util.Md5Util;
import app.util.ToastUtil;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码Activity，需要输入验证码
 */
public class ResetPassordActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener {

    public static final String TAG = "ResetPassordActivity";
    // 重发验证码控件
    public TextView resendView;
    // 手机号码，倒计时
    public String phone;
    /**
     * Seconds left before a resend is allowed. It is set to 60 in initView and after each
     * successful resend, and lowered through decrementCountdown.
     */
    public int countdown = 60;
    public EditTextView mEtPassword, mEtVerifyCode;
    public Handler mHandler = new Handler();

    /**
     * Built during field initialization with this activity. The same instance is posted in
     * initView and after resends, and removed in onDestroy.
     */
    public Runnable countdownRunnable = new ResetCountdownTask(this);

    public SendResetCodeCallback sendCodeCallback;
    public ResetPasswordCallback resetCallback;

    /**
     * 初始化控件
     */
    public final void initView() {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("设置新密码");
        actionBar.setHomeButtonEnabled(true);

        // Null if the caller left out the extra. The value is sent as-is in both the resend and
        // the reset request.
        phone = getIntent().getStringExtra("phone");
        resendView = (TextView) findViewById(R.id.tv_resend_verify);
        resendView.setOnClickListener(this);
        mEtPassword = (EditTextView) findViewById(R.id.et_password);
        mEtVerifyCode = (EditTextView) findViewById(R.id.et_verifycode);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.iv_change_passwordtype).setOnClickListener(this);

        countdown = 60;
        // The countdown begins as soon as the screen is built, before any resend click.
        mHandler.post(countdownRunnable);
    }

    /**
     * 对窗口点击事件的处理方法
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_confirm:
                KeyboardUtils.hideSoftKeyboard(this);
                String verifyCode = mEtVerifyCode.getText().toString();
                String pass = mEtPassword.getText().toString();

                // Only the code and password are validated here; the phone number comes from the
                // intent and is not rechecked.
                if (!InputValidator.checkSmsCode(mContext, verifyCode))
                    return;

                if (!InputValidator.checkPassword(mContext, pass))
                    return;

                String passMD5 = Md5Util.md5(pass);

                // Argument order is phone, hash, code, which differs from registerUser's phone,
                // code, hash.
                ServerApi.setPassword(phone, passMD5, verifyCode, resetCallback);
                break;
            case R.id.tv_resend_verify:
                KeyboardUtils.hideSoftKeyboard(this);
                // Passes 1 as the second argument, where registration passes 0.
                ServerApi.verifySms(phone, 1,
                        sendCodeCallback);
                break;
            case R.id.iv_change_passwordtype:
                mEtPassword.togglePasswordVisibility();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // initView posts the countdown before the callbacks exist. That works because only the
        // network requests need the callbacks.
        initView();
        // 初始化共用的回调函数
        initCallbacks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void onMenuClick(int id) {
        switch (id) {
            case R.id.iv_customactionbar_back:
                finish();
                break;
        }
    }

    /**
     * 初始化服务器回调函数
     */
    public final void initCallbacks() {
        sendCodeCallback = new SendResetCodeCallback();
        resetCallback = new ResetPasswordCallback();
    }

    /**
     * 验证码发送以后的回调方法
     */
    private class SendResetCodeCallback extends BaseCallback {
        @Override
        public void onStart2() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            try {
                int error = jsonObject.getInt("error");
                String reason = jsonObject.getString("reason");
                // 服务器返回正常
                mProgressDialog.dismiss();
                // 0 disables the resend view and restarts the countdown at 60; any other code
                // shows the server's reason text.
                switch (error) {
                    case 0:
                        // 认证验证码发送成功
                        resendView.setClickable(false);
                        countdown = 60;
                        mHandler.post(countdownRunnable);
                        break;
                    default:
                        ToastUtil.showShortToast(mContext, reason);
                        break;
                }
            } catch (JSONException e) {
                // 错误使用此方法
                e.printStackTrace();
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

    /**
     * 执行重置密码操作的处理方法
     */
    private class ResetPasswordCallback extends BaseCallback {
        @Override
        public void onStart2() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            try {
                int error = jsonObject.getInt("error");
                String reason = jsonObject.getString("reason");
                // 服务器返回正常
                mProgressDialog.dismiss();
                switch (error) {
                    case 0:
                        ToastUtil.showShortToast(mContext, getResources().getString(R.string.change_password_success));
                        // Result code 200 reaches the caller's onActivityResult when this screen
                        // was started for a result. It is a custom value, not RESULT_OK.
                        setResult(200);
                        finish();
                        break;
                    default:
                        ToastUtil.showShortToast(mContext, reason);
                        break;
                }
            } catch (JSONException e) {
                // 错误使用此方法
                e.printStackTrace();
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

    public static int getCountdown(ResetPassordActivity activity) {
        return activity.countdown;
    }

    public static int decrementCountdown(ResetPassordActivity activity) {
        // Post-decrement: it returns the value before subtracting. At 60 the caller gets 60 and
        // the field becomes 59.
        return activity.countdown--;
    }

    /**
     * Returns the resend view of the given activity, for code that toggles it from outside this
     * class.
     */
    public static TextView getResendView(ResetPassordActivity activity) {
        return activity.resendView;
    }

    public static Handler getHandler(ResetPassordActivity activity) {
        return activity.mHandler;
    }

    public static Runnable getCountdownRunnable(ResetPassordActivity activity) {
        return activity.countdownRunnable;
    }
}
