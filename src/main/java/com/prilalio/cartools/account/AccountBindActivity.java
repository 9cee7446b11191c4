/*
 * Screen that shows whether the signed-in account is tied to WeChat, and lets the user bind it,
 * unbind it or go on to change the phone number. onCreate sets up the WeChat API, the buttons and
 * an AccountApiImpl that reports to AccountBindListener, then registers on EventBus. Binding sends
 * a WeChat auth request, and the outcome comes back as a BusErrorEvent; a success code is passed
 * to LoginHelper with AccountBindResultHandler as listener. Unbinding goes straight to the
 * presenter. The static helpers let those callback classes read and update this activity's fields.
 */
package com.prilalio.cartools.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.kkcar.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import account.ui.AccountBindListener;
import account.ui.AccountBindResultHandler;
import e.o.b.a.account.AccountApi;
import e.o.b.a.account.AccountApiImpl;
import app.bind.callback.BindStateCallback;
import app.event.BusErrorEvent;
import app.event.BusEvent;
import app.util.LoginHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 帐号与微信绑定
 */
public class AccountBindActivity extends BaseActivity {
    @Bind(R.id.btn_change_phone_num)
    public Button mBtnChangePhoneNum;
    @Bind(R.id.btn_bind_weixin)
    public Button mBtnBindWeiXin;
    public AccountApi presenter;//web接口请求
    /**
     * Built during construction with this activity, so it already exists when initPresenter hands
     * it to AccountApiImpl in onCreate.
     */
    public BindStateCallback presenterCallback = new AccountBindListener(this);

    //微信登录
    public IWXAPI mWXapi;
    public SendAuth.Req authRequest;
    public String unionId;//微信登录后返回的唯一id

    public String username = "";
    public String avatar = "";
    public LoginHelper.LoginListener wxAuthListener = new AccountBindResultHandler(this);

    /**
     * 初始化微信api
     */
    public final void initWxApi() {
        // Guarded so that repeated calls create and register only one API instance.
        if (mWXapi == null) {
            mWXapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            mWXapi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * 初始化控件
     */
    public final void initView() {
        refreshBindButton();
        mBtnBindWeiXin.setOnClickListener(this);
        mBtnChangePhoneNum.setOnClickListener(this);
    }

    public final void initPresenter() {
        presenter = new AccountApiImpl(presenterCallback);
    }

    /**
     * 发送微信登录授权请求
     */
    public final void sendWxAuthRequest() {
        authRequest = new SendAuth.Req();
        authRequest.scope = "snsapi_userinfo";
        authRequest.state = "login_state";
        // Requires initWxApi to have run. The scope asks for user info, and the state value is
        // handed back with the response.
        mWXapi.sendReq(authRequest);
        // The dialog is closed in onResume, or in onEvent when a non-zero code arrives.
        mProgressDialog.setMessage("请求中...");
        mProgressDialog.show();
    }

    public final void refreshBindButton() {
        // TextUtils.isEmpty treats null and an empty string alike, so either one shows the bind
        // label.
        if (TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getUnionid())) {
            mBtnBindWeiXin.setText(R.string.bind);
        } else {
            mBtnBindWeiXin.setText(R.string.unbind_weixin);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_bind_weixin:
                // The branch is chosen from the globally stored unionid, not from the unionId
                // field, so it always matches what refreshBindButton shows.
                if (TextUtils.isEmpty(GlobalUserInfo.getUserInfo().getUnionid())) {//绑定微信
                    sendWxAuthRequest();
                } else {//解绑按钮
                    mProgressDialog.show(R.string.reqing);
                    presenter.unbindWeixin(GlobalUserInfo.getUserInfo().getUsername(), GlobalUserInfo.getUserInfo().getUnionid());
                }
                break;
            case R.id.btn_change_phone_num:
                startActivity(new Intent(mContext, ModifyMobileFirstActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accountbind);
        setActionBarTitle(R.string.account_bind, true);
        // initView reads the bound buttons, so it must run after setContentView. initPresenter
        // comes last, but it is in place before any click can arrive.
        initWxApi();
        initView();
        initPresenter();
        // Registration is needed for onEvent to receive the WeChat result; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        presenter.release();
        super.onDestroy();
    }


    @Subscribe
    public void onEvent(BusEvent busEvent) {
        if (busEvent instanceof BusErrorEvent) {//接收到错误消息
            BusErrorEvent errorEvent = (BusErrorEvent) busEvent;

            // Code 0 hands the token carried in message to LoginHelper while the dialog stays
            // shown; -2 and every other code just close the dialog.
            if (errorEvent.getErrCode() == 0) {//微信授权成功
                LoginHelper.loginWithToken(mContext, errorEvent.message, wxAuthListener);
            } else if (errorEvent.getErrCode() == -2) {//取消微信授权，不提示
                mProgressDialog.dismiss();
            } else {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the request dialog whenever the activity returns to the foreground, such as when
        // coming back from WeChat.
        mProgressDialog.dismiss();
    }

    // 供回调类访问的静态方法

    public static Context getContext2(AccountBindActivity activity) {
        // Returns mContext; each getContext accessor here returns that same field.
        return activity.mContext;
    }

    public static Context getContext3(AccountBindActivity activity) {
        return activity.mContext;
    }

    public static Context getContext4(AccountBindActivity activity) {
        return activity.mContext;
    }

    public static Context getContext5(AccountBindActivity activity) {
        return activity.mContext;
    }

    public static Context getContext6(AccountBindActivity activity) {
        return activity.mContext;
    }

    public static Context getContext7(AccountBindActivity activity) {
        return activity.mContext;
    }

    public static Context getContext8(AccountBindActivity activity) {
        return activity.mContext;
    }

    public static AccountApi getPresenter(AccountBindActivity activity) {
        return activity.presenter;
    }

    public static String getUnionId(AccountBindActivity activity) {
        // Reads the unionId field, which setUnionId fills. The bind button logic reads the global
        // user info instead.
        return activity.unionId;
    }

    public static void setUnionId(AccountBindActivity activity, String unionId) {
        activity.unionId = unionId;
    }

    public static void setUsername(AccountBindActivity activity, String username) {
        activity.username = username;
    }

    public static void setAvatar(AccountBindActivity activity, String avatar) {
        activity.avatar = avatar;
    }

    public static void refreshBindButtonFor(AccountBindActivity activity) {
        // Lets a callback class redraw the bind label from the current global unionid.
        activity.refreshBindButton();
    }
}
