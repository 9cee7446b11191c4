/*
 * First step of changing the phone number, which checks the number currently on record. The screen
 * shows that number masked. Get code requests a verification code for the stored username, and
 * next sends the entered code to VerifyAccountApiImpl. Results go to
 * ModifyMobileFirstVerifyListener and ModifyMobileFirstListener, which reach this activity through
 * the static helpers at the end. The countdown runs as ModifyMobileFirstCountdown posted on
 * mHandler, and the screen closes when the modify-success event arrives on EventBus.
 */
package com.prilalio.cartools.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.kkcar.R;

import account.ui.ModifyMobileFirstCountdown;
import account.ui.ModifyMobileFirstListener;
import account.ui.ModifyMobileFirstVerifyListener;
import e.o.b.a.account.SendCodeApi;
import e.o.b.a.account.SendCodeApiImpl;
import e.o.b.a.account.VerifyAccountApi;
import e.o.b.a.account.VerifyAccountApiImpl;
import app.bind.callback.SubmitCallback;
import app.bind.callback.VerifyCodeCallback;
import app.event.BusEvent;
import app.util.KeyboardUtils;
import app.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 修改手机号码第一步，验证当前手机号码
 */
public class ModifyMobileFirstActivity extends BaseActivity {

    @Bind(R.id.tv_current_mobile)
    public TextView mTvCurrentMobile;
    @Bind(R.id.btn_getcode)
    public Button mBtnGetCode;
    @Bind(R.id.btn_next)
    public Button mBtnNext;
    @Bind(R.id.et_verifycode)
    public EditTextView mEtVerifyCode;

    public SendCodeApi codeRequester;
    public int countdown;//倒数计时
    public Handler mHandler;//计时器处理事件
    public VerifyAccountApi bindChecker;

    /**
     * Built at construction and handed to the presenters in initPresenters, so results reach these
     * listener classes rather than this activity.
     */
    public VerifyCodeCallback codeCallback = new ModifyMobileFirstVerifyListener(this);
    public SubmitCallback checkCallback = new ModifyMobileFirstListener(this);

    public final void initPresenters() {
        mHandler = new Handler();
        codeRequester = new SendCodeApiImpl(codeCallback);
        bindChecker = new VerifyAccountApiImpl(checkCallback);
    }

    public final void initView() {
        String username = GlobalUserInfo.getUserInfo().getUsername();
        // Requires a username of at least seven characters. It keeps the first three characters
        // and everything from index 7, so an 11-character abcdefghijk shows as abc****hijk.
        String newUsername = username.substring(0, 3) + "****" + username.substring(7, username.length());
        mTvCurrentMobile.setText(String.format(getResources().getString(R.string.current_bind_phone), newUsername));
        mBtnGetCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                KeyboardUtils.hideKeyboard(this);
                mProgressDialog.show(R.string.reqing);
                // The code goes to the stored username, not to a typed number, so there is no
                // input to validate on this screen.
                codeRequester.sendVerifyCode(GlobalUserInfo.getUserInfo().getUsername());
                break;
            case R.id.btn_next:
                String verifyCode = mEtVerifyCode.getText().toString();
                // Only an empty code is rejected, and the code is sent untrimmed.
                if (!TextUtils.isEmpty(verifyCode)) {
                    mProgressDialog.show(R.string.reqing);
                    // The result goes to checkCallback, a ModifyMobileFirstListener.
                    bindChecker.verifyAccount(0, GlobalUserInfo.getUserInfo().getUsername(), verifyCode);
                } else {
                    ToastUtil.showToastRes(mContext, R.string.please_enter_verifycode);
                }
                break;
        }
    }

    /**
     * 倒数执行的任务，需要更新按钮显示
     */
    public Runnable countdownTask = new ModifyMobileFirstCountdown(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile_first);
        setActionBarTitle(R.string.modify_mobile, true);
        initView();
        initPresenters();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Stops any pending countdown step, so it cannot run on this activity after it is
        // destroyed.
        mHandler.removeCallbacks(countdownTask);
        codeRequester.release();
        bindChecker.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(BusEvent busEvent) {
        // Finishing when the change succeeds also removes this step from the back stack.
        if (busEvent.message.equals("event_message_modify_mobile_success")) {//修改手机号码成功
            finish();
        }
    }

    // 供回调类访问的静态方法

    public static Context getContext2(ModifyMobileFirstActivity activity) {
        return activity.mContext;
    }

    public static Context getContext3(ModifyMobileFirstActivity activity) {
        return activity.mContext;
    }

    public static Context getContext10(ModifyMobileFirstActivity activity) {
        return activity.mContext;
    }

    public static int getCountdown(ModifyMobileFirstActivity activity) {
        return activity.countdown;
    }

    /**
     * Lets a callback set the counter directly, since no method in this class assigns it.
     */
    public static void setCountdown(ModifyMobileFirstActivity activity, int countdown) {
        activity.countdown = countdown;
    }

    public static int decrementCountdown(ModifyMobileFirstActivity activity) {
        // Returns the old value and then subtracts one: from 60 it returns 60 and leaves 59.
        return activity.countdown--;
    }

    public static Handler getHandler(ModifyMobileFirstActivity activity) {
        return activity.mHandler;
    }

    public static Runnable getCountdownTask(ModifyMobileFirstActivity activity) {
        return activity.countdownTask;
    }
}
