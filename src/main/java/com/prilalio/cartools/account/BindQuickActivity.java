/*
 * Screen that ties a third-party login to a phone number confirmed by SMS code; the login is
 * identified by the unionid, username and avatar passed in the intent. Get code validates the
 * number and asks SendCodeApiImpl, which answers through this class's VerifyCodeCallback methods;
 * a success starts a countdown from 60 on mHandler, run by BindQuickCountdown. Bind sends the
 * phone, unionid and code to AccountApiImpl, whose result goes to BindQuickListener; the other
 * presenters report to BindQuickErrorListener and BindQuickResultListener. The static helpers
 * expose this activity's fields and actions, such as opening the scanner or showing the device
 * dialog, to those callback classes.
 */
package com.prilalio.cartools.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.zbar.ZbarScanActivity;
import com.prilalio.kkcar.R;

import account.ui.BindQuickCountdown;
import account.ui.BindQuickDialogListener;
import account.ui.BindQuickErrorListener;
import account.ui.BindQuickListener;
import account.ui.BindQuickResultListener;
import e.o.b.a.account.AccountApi;
import e.o.b.a.account.AccountApiImpl;
import e.o.b.a.account.SendCodeApi;
import e.o.b.a.account.SendCodeApiImpl;
import e.o.b.a.account.ThirdPartyLoginApi;
import e.o.b.a.account.ThirdPartyLoginApiImpl;
import e.o.b.a.account.UpdateAccountApi;
import e.o.b.a.account.UpdateAccountApiImpl;
import app.bind.callback.BindStateCallback;
import app.bind.callback.CheckCallback;
import app.bind.callback.VerifyCallback;
import app.bind.callback.VerifyCodeCallback;
import app.event.BusEvent;
import app.util.InputValidator;
import app.util.KeyboardUtils;
import app.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 快速绑定手机
 */
public class BindQuickActivity extends BaseActivity implements VerifyCodeCallback {
    @Bind(R.id.et_bind_phone_num)
    public EditTextView mEtPhoneNum;
    @Bind(R.id.btn_getcode)
    public Button mBtnGetCode;
    @Bind(R.id.et_verifycode)
    public EditTextView mEtVerifyCode;
    @Bind(R.id.btn_bind)
    public Button mBtnBind;
    public SendCodeApi codeRequester;
    public AccountApi presenter;
    public ThirdPartyLoginApi verifyPresenter;//验证第三方登录帐号是否存在
    public UpdateAccountApi bindPresenter;//快速绑定手机
    /**
     * Count shown on the get-code button. It is set to 60 on success and counted down through
     * decrementCountdown.
     */
    public int countdown;//倒数计时
    public Handler mHandler;//计时器处理事件
    public String phoneNum;//输入的手机号

    public String verifyCode;//输入的验证码
    public String unionId;//第三方登录唯一id
    public String avatar;
    public String username;

    /**
     * Created at construction with this activity, and handed to the presenters in initPresenters.
     */
    public BindStateCallback requestCallback = new BindQuickListener(this);
    public VerifyCallback bindCallback = new BindQuickErrorListener(this);
    public CheckCallback verifyCallback = new BindQuickResultListener(this);

    public final void initPresenters() {
        mHandler = new Handler();
        // Passes this activity as the VerifyCodeCallback, so code results arrive in
        // onVerifyCodeFailed and onVerifyCodeGetSuccess.
        codeRequester = new SendCodeApiImpl(this);
        presenter = new AccountApiImpl(requestCallback);
        bindPresenter = new UpdateAccountApiImpl(bindCallback);
        verifyPresenter = new ThirdPartyLoginApiImpl(verifyCallback);
    }

    public final void initView() {
        // Each extra is null if the caller did not supply it.
        unionId = getIntent().getStringExtra("unionid");
        username = getIntent().getStringExtra("username");
        avatar = getIntent().getStringExtra("avatar");
        mBtnGetCode.setOnClickListener(this);
        mBtnBind.setOnClickListener(this);
    }

    /**
     * 跳转到二维码扫描界面
     */
    public final void startZbarScan() {
        startActivity(new Intent(mContext, ZbarScanActivity.class));
        // Finishing here means that going back from the scanner does not return to this screen.
        finish();
    }

    /**
     * 通知刷新首页并关闭当前界面
     */
    public final void notifyRefreshAndFinish() {
        // Every subscriber gets this message, and this activity's own onEvent also matches it.
        EventBus.getDefault().post(new BusEvent("event_message_refresh_main_pagers"));
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_bind:
                // Here username is the typed phone number, trimmed. It shadows the field taken
                // from the intent, which stays unchanged.
                String username = mEtPhoneNum.getText().toString().trim();
                KeyboardUtils.hideKeyboard(this);
                if (InputValidator.isPhoneValid(this, username, mEtPhoneNum)) {
                    // The code is not trimmed; only an empty string is rejected, with a toast.
                    String verifyCode = mEtVerifyCode.getText().toString();
                    if (!TextUtils.isEmpty(verifyCode)) {
                        // Stored only once both inputs pass, so getPhoneNum and getVerifyCode give
                        // callbacks the values actually sent.
                        phoneNum = username;
                        this.verifyCode = verifyCode;
                        mProgressDialog.show(R.string.reqing);
                        // The result goes to requestCallback, a BindQuickListener.
                        presenter.loginByVerifyCode(phoneNum, unionId, this.verifyCode);
                    } else {
                        ToastUtil.showToastRes(mContext, R.string.please_enter_verifycode);
                    }
                }

                break;
            case R.id.btn_getcode:
                String username2 = mEtPhoneNum.getText().toString().trim();
                KeyboardUtils.hideKeyboard(this);
                if (InputValidator.isPhoneValid(this, username2, mEtPhoneNum)) {
                    mProgressDialog.show(R.string.reqing);
                    // No countdown starts yet; it begins in onVerifyCodeGetSuccess when the
                    // request succeeds.
                    codeRequester.sendVerifyCode(username2);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindquick);
        setActionBarTitle(R.string.bind_quick_page_name, true);
        initView();
        // initPresenters creates mHandler, which onVerifyCodeGetSuccess needs, before any click
        // can send a request.
        initPresenters();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Releases each of the four presenters built in initPresenters.
        codeRequester.release();
        bindPresenter.release();
        presenter.release();
        verifyPresenter.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(BusEvent busEvent) {
        // Any sender of this message, notifyRefreshAndFinish included, closes this screen.
        if (busEvent.message.equals("event_message_refresh_main_pagers")) {//刷新首页fragment
            finish();
        }
    }

    @Override
    public void onVerifyCodeFailed(String result) {
        mProgressDialog.dismiss();
        ToastUtil.showShortToast(mContext, result);
    }

    @Override
    public void onVerifyCodeGetSuccess() {
        mProgressDialog.dismiss();
        // Blocks further code requests from this button.
        mBtnGetCode.setClickable(false);
        countdown = 60;
        // Posted with no delay, so the first countdown step runs as soon as the main thread's loop
        // reaches it.
        mHandler.post(countdownTask);
    }

    /**
     * 倒数执行的任务，需要更新按钮显示
     */
    public Runnable countdownTask = new BindQuickCountdown(this);

    /**
     * 显示绑定设备警告框
     */
    public final void showBindDeviceWarmDialog() {
        // Builds the bind-device prompt from string resources; BindQuickDialogListener receives
        // the confirm or cancel choice.
        new MGWarmDialog(this)
                .setConfirmText(getResources().getString(R.string.bind_device_now))
                .setCancelText(getResources().getString(R.string.bind_device_later))
                .setContent(getResources().getString(R.string.bind_device_content))
                .setListener(new BindQuickDialogListener(this)).show();
    }

    // 供回调类访问的静态方法

    public static Context getContext2(BindQuickActivity activity) {
        // Returns mContext, as do all the getContext accessors.
        return activity.mContext;
    }

    public static Context getContext3(BindQuickActivity activity) {
        return activity.mContext;
    }

    public static Context getContext4(BindQuickActivity activity) {
        return activity.mContext;
    }

    public static Context getContext5(BindQuickActivity activity) {
        return activity.mContext;
    }

    public static Context getContext9(BindQuickActivity activity) {
        return activity.mContext;
    }

    public static int getCountdown(BindQuickActivity activity) {
        return activity.countdown;
    }

    public static int decrementCountdown(BindQuickActivity activity) {
        // Post-decrement returns the value before the change: with countdown at 60 it returns 60
        // and leaves 59.
        return activity.countdown--;
    }

    public static Handler getHandler(BindQuickActivity activity) {
        // Lets a callback reach the handler and, with getCountdownTask, post countdownTask again.
        return activity.mHandler;
    }

    public static Runnable getCountdownTask(BindQuickActivity activity) {
        return activity.countdownTask;
    }

    public static ThirdPartyLoginApi getVerifyPresenter(BindQuickActivity activity) {
        return activity.verifyPresenter;
    }

    public static String getUnionId(BindQuickActivity activity) {
        return activity.unionId;
    }

    public static String getUsername(BindQuickActivity activity) {
        return activity.username;
    }

    public static String getAvatar(BindQuickActivity activity) {
        return activity.avatar;
    }

    public static String getPhoneNum(BindQuickActivity activity) {
        return activity.phoneNum;
    }

    public static String getVerifyCode(BindQuickActivity activity) {
        return activity.verifyCode;
    }

    public static void startScanner(BindQuickActivity activity) {
        activity.startZbarScan();
    }

    public static void finishAfterRefresh(BindQuickActivity activity) {
        activity.notifyRefreshAndFinish();
    }

    public static void showBindDeviceDialogFor(BindQuickActivity activity) {
        activity.showBindDeviceWarmDialog();
    }
}
