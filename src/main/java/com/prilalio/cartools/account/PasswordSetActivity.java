/*
 * Lets the user choose a password in the account flow. The union id, username, avatar, phone
 * number and verify code come from the launching intent. On submit, the phone number, code and
 * entered password go to the update-account requester. Three requesters each get a listener built
 * from this activity. Those listeners use the static accessors at the bottom to read the intent
 * data and the other requesters, and to launch the scanner, broadcast a refresh, or show the
 * bind-device dialog. The activity stays on the default EventBus from onCreate to onDestroy and
 * finishes when the refresh-main-pagers message arrives.
 */
package com.prilalio.cartools.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.zbar.ZbarScanActivity;
import com.prilalio.kkcar.R;

import account.ui.PasswordSetDialogListener;
import account.ui.PasswordSetListener;
import account.ui.PasswordSetResultListener;
import account.ui.PasswordSetSubmitListener;
import e.o.b.a.account.AccountApi;
import e.o.b.a.account.AccountApiImpl;
import e.o.b.a.account.ThirdPartyLoginApi;
import e.o.b.a.account.ThirdPartyLoginApiImpl;
import e.o.b.a.account.UpdateAccountApi;
import e.o.b.a.account.UpdateAccountApiImpl;
import app.bind.callback.BindStateCallback;
import app.bind.callback.CheckCallback;
import app.bind.callback.VerifyCallback;
import app.event.BusEvent;
import app.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PasswordSetActivity extends BaseActivity {

    @Bind(R.id.btn_register)
    public Button       mBtnRegister;
    @Bind(R.id.et_password)
    public EditTextView mEtPassword;

    public String              unionId;
    public String              username;
    public String              avatar;
    public String              phoneNum;
    public String              verifyCode;
    public String              password;
    public AccountApi          accountRequester;
    public UpdateAccountApi    registerRequester;
    public ThirdPartyLoginApi  bindDeviceRequester;
    /**
     * Built at field initialization, before onCreate, so initPresenters can pass them straight
     * into the requester constructors.
     */
    public BindStateCallback      accountCallback      = new PasswordSetListener(this);
    public VerifyCallback registerCallback     = new PasswordSetSubmitListener(this);
    public CheckCallback bindDeviceCallback = new PasswordSetResultListener(this);

    public final void initPresenters() {
        accountRequester = new AccountApiImpl(accountCallback);
        registerRequester = new UpdateAccountApiImpl(registerCallback);
        bindDeviceRequester = new ThirdPartyLoginApiImpl(bindDeviceCallback);
    }

    public final void initView() {
        // getStringExtra returns null for any key the launching intent did not supply. Those nulls
        // are stored and later passed on unchanged, for example phoneNum and verifyCode to
        // updateAccount.
        unionId = getIntent().getStringExtra("unionid");
        username = getIntent().getStringExtra("username");
        avatar = getIntent().getStringExtra("avatar");
        phoneNum = getIntent().getStringExtra("phonenum");
        verifyCode = getIntent().getStringExtra("verifycode");
        mBtnRegister.setOnClickListener(this);
        // The show-password icon has no bound field, so it is looked up directly. Its clicks are
        // handled in onClick.
        findViewById(R.id.iv_change_passwordtype).setOnClickListener(this);
    }

    public final void launchScanner() {
        // Opens the scan screen and then finishes this one, so pressing back from the scanner does
        // not return here.
        startActivity(new Intent(mContext, ZbarScanActivity.class));
        finish();
    }

    public final void sendRefreshAndFinish() {
        // Any subscriber to this message on the default bus receives it, and that includes this
        // activity's own onEvent.
        EventBus.getDefault().post(new BusEvent("event_message_refresh_main_pagers"));
        finish();
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first, before the switch here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_register:
                // The password is not trimmed, so leading and trailing spaces count toward its
                // length.
                password = mEtPassword.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToastRes(mContext, R.string.account_check_info_password_error_null);
                } else {
                    // Accepted lengths are 6 to 20 inclusive. A 5-character password gets the
                    // error toast, 6 and 20 characters are submitted, and 21 characters is
                    // rejected.
                    if ((password.length() < 6) || (password.length() > 20)) {
                        ToastUtil.showToastRes(mContext, R.string.account_check_info_password_error);
                    } else {
                        mProgressDialog.show(R.string.reqing);
                        registerRequester.updateAccount(phoneNum, verifyCode, password);
                    }
                }
                break;

            case R.id.iv_change_passwordtype:
                mEtPassword.togglePasswordVisibility();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passwordset);
        setActionBarTitle(R.string.password_set_page_name, true);
        initView();
        initPresenters();
        // Registration comes last in onCreate. In onDestroy, unregistering comes first, so no
        // event arrives while the requesters are being released.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        registerRequester.release();
        accountRequester.release();
        bindDeviceRequester.release();
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        // Matches the message text exactly. The call is made on event.message, so a BusEvent with
        // a null message would throw here.
        if (event.message.equals("event_message_refresh_main_pagers")) {
            finish();
        }
    }

    public final void showBindDeviceWarmDialog() {
        // Confirm and cancel texts are "bind now" and "later" strings. What each choice does is
        // decided by PasswordSetDialogListener.
        new MGWarmDialog(this).setConfirmText(getResources().getString(R.string.bind_device_now))
                .setCancelText(getResources().getString(R.string.bind_device_later))
                .setContent(getResources().getString(R.string.bind_device_content))
                .setListener(new PasswordSetDialogListener(this))
                .show();
    }

    // 供回调类访问的静态方法

    public static Context getHostContext(PasswordSetActivity activity) {
        return activity.mContext;
    }

    public static Context getIntentContext(PasswordSetActivity activity) {
        return activity.mContext;
    }

    public static Context getToastContext(PasswordSetActivity activity) {
        return activity.mContext;
    }

    public static Context getDialogContext(PasswordSetActivity activity) {
        return activity.mContext;
    }

    public static AccountApi getAccountRequester(PasswordSetActivity activity) {
        return activity.accountRequester;
    }

    public static ThirdPartyLoginApi getBindDeviceRequester(PasswordSetActivity activity) {
        return activity.bindDeviceRequester;
    }

    public static String getPhoneNum(PasswordSetActivity activity) {
        return activity.phoneNum;
    }

    public static String getUnionId(PasswordSetActivity activity) {
        return activity.unionId;
    }

    public static String getVerifyCode(PasswordSetActivity activity) {
        return activity.verifyCode;
    }

    public static String getUsername(PasswordSetActivity activity) {
        return activity.username;
    }

    public static String getAvatar(PasswordSetActivity activity) {
        return activity.avatar;
    }

    /**
     * These static wrappers forward to the instance methods above.
     */
    public static void launchScanner(PasswordSetActivity activity) {
        activity.launchScanner();
    }

    public static void sendRefreshAndFinish(PasswordSetActivity activity) {
        activity.sendRefreshAndFinish();
    }

    public static void triggerBindDeviceDialog(PasswordSetActivity activity) {
        activity.showBindDeviceWarmDialog();
    }
}
