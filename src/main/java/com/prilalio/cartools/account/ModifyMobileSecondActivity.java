/*
 * Runs the step of a mobile-number change where the user enters a new phone number, asks for an
 * SMS code, and then submits the number and code together. onCreate first wires the two buttons
 * and then builds the handler and two requesters. Each requester gets a callback object that was
 * built from this activity when its fields were set up. A click checks the input, shows the
 * progress dialog and fires one request. The results return through those callback objects.
 * onDestroy drops any pending countdown post and releases both requesters, and it needs
 * initPresenters to have run.
 */
package com.prilalio.cartools.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.kkcar.R;

import account.ui.ModifyMobileSecondCountdown;
import account.ui.ModifyMobileSecondListener;
import account.ui.ModifyMobileSecondVerifyListener;
import e.o.b.a.account.SendCodeApi;
import e.o.b.a.account.SendCodeApiImpl;
import e.o.b.a.account.VerifyAccountApi;
import e.o.b.a.account.VerifyAccountApiImpl;
import app.bind.callback.SubmitCallback;
import app.bind.callback.VerifyCodeCallback;
import app.util.InputValidator;
import app.util.KeyboardUtils;
import app.util.ToastUtil;

public class ModifyMobileSecondActivity extends BaseActivity {

    @Bind(R.id.et_bind_phone_num)
    public EditTextView mEtPhoneNum;
    @Bind(R.id.btn_getcode)
    public Button       mBtnGetCode;
    @Bind(R.id.et_verifycode)
    public EditTextView mEtVerifyCode;
    @Bind(R.id.btn_bind)
    public Button       mBtnBind;

    public           Handler             mHandler;
    public           int                 countdown;
    public           String              phoneNumber;
    public           VerifyAccountApi    bindPhoneRequester;
    public           SendCodeApi         smsCodeRequester;
    /**
     * Field initializers run before onCreate, so these three objects already exist when
     * initPresenters hands them to the requesters. Each one holds a reference back to this
     * activity.
     */
    public           VerifyCodeCallback  codeCallback  = new ModifyMobileSecondVerifyListener(this);
    public           Runnable            countdownTask = new ModifyMobileSecondCountdown(this);
    public           SubmitCallback      bindCallback  = new ModifyMobileSecondListener(this);

    public final void initPresenters() {
        // The no-argument Handler binds to the looper of the calling thread. Because this is
        // called from onCreate, that is the main thread, which is where countdownTask runs when it
        // is posted.
        mHandler = new Handler();
        smsCodeRequester = new SendCodeApiImpl(codeCallback);
        bindPhoneRequester = new VerifyAccountApiImpl(bindCallback);
    }

    public final void initView() {
        // The activity is the click listener for both buttons, so every tap ends up in onClick
        // below.
        mBtnGetCode.setOnClickListener(this);
        mBtnBind.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                // The trimmed number is stored in the field before it is validated. getPhoneNumber
                // therefore returns the last number the user tried, even one that failed the
                // check.
                phoneNumber = mEtPhoneNum.getText().toString().trim();
                KeyboardUtils.hideSoftInput(this);
                // The SMS request is sent only when the validator accepts the number. If it does
                // not, nothing is shown from this method.
                if (InputValidator.isPhoneValid(this, phoneNumber, mEtPhoneNum)) {
                    mProgressDialog.show(R.string.reqing);
                    smsCodeRequester.sendVerifyCode(phoneNumber);
                }
                break;

            case R.id.btn_bind:
                phoneNumber = mEtPhoneNum.getText().toString().trim();
                KeyboardUtils.hideSoftInput(this);
                if (InputValidator.isPhoneValid(this, phoneNumber, mEtPhoneNum)) {
                    // The code is read without trimming, and only an empty string is rejected.
                    // Input that is only whitespace is still sent to verifyAccount.
                    String verifycode = mEtVerifyCode.getText().toString();
                    if (!TextUtils.isEmpty(verifycode)) {
                        mProgressDialog.show(R.string.reqing);
                        // This uses the current global user's id, so GlobalUserInfo.getUserInfo()
                        // must return a user by the time this button is tapped.
                        bindPhoneRequester.verifyAccount(GlobalUserInfo.getUserInfo().getUserid(), phoneNumber, verifycode);
                    } else {
                        ToastUtil.showToastRes(mContext, R.string.please_enter_verifycode);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile_second);
        setActionBarTitle(R.string.modify_mobile, true);
        initView();
        initPresenters();
    }

    @Override
    public void onDestroy() {
        // Removes any queued run of countdownTask so that it never fires against a destroyed
        // activity. Both requesters are released before super.onDestroy.
        mHandler.removeCallbacks(countdownTask);
        smsCodeRequester.release();
        bindPhoneRequester.release();
        super.onDestroy();
    }

    // 供回调类访问的静态方法

    public static Context getDialogContext(ModifyMobileSecondActivity activity) {
        return activity.mContext;
    }

    public static Context getPageContext(ModifyMobileSecondActivity activity) {
        return activity.mContext;
    }

    public static Context getToastContext(ModifyMobileSecondActivity activity) {
        return activity.mContext;
    }

    public static Context getHostContext(ModifyMobileSecondActivity activity) {
        return activity.mContext;
    }

    public static String getPhoneNumber(ModifyMobileSecondActivity activity) {
        return activity.phoneNumber;
    }

    public static int getCountdown(ModifyMobileSecondActivity activity) {
        return activity.countdown;
    }

    public static void setCountdown(ModifyMobileSecondActivity activity, int countdown) {
        activity.countdown = countdown;
    }

    /**
     * Uses post-decrement, so it returns the value from before the change. For example, with
     * countdown at 60 it returns 60 and leaves 59.
     */
    public static int decrementCountdown(ModifyMobileSecondActivity activity) {
        return activity.countdown--;
    }

    public static Handler getHandler(ModifyMobileSecondActivity activity) {
        return activity.mHandler;
    }

    public static Runnable getCountdownTask(ModifyMobileSecondActivity activity) {
        return activity.countdownTask;
    }
}
