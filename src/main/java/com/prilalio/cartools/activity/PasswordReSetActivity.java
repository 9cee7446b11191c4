/*
 * Lets the signed-in user change their password. submit checks the three fields, then sends the
 * user id, username and MD5 hashes of the old and new passwords to the server through a callback
 * built in onCreate. On a success reply it deletes the stored user rows for that username, clears
 * the global user info, logs out, closes this screen and the account screen, and opens login. On
 * an error reply, bad JSON or a failed request, it closes the progress dialog and shows a message.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.prilalio.cartools.CartoolsApplication;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.kkcar.R;

import com.android.volley.VolleyError;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.util.Md5Util;
import app.util.SystemUtil;
import app.util.ToastUtil;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the menu listener so the action bar's back icon can close the screen.
 */
public class PasswordReSetActivity extends BaseActivity  implements CustomActionBar.OnMenuClickListener{


    public EditTextView oldPasswordView;
    public EditTextView confirmPasswordView;
    public EditTextView newPasswordView;

    /**
     * Built once in onCreate and reused for every submit.
     */
    public PasswordResetCallback resetCallback;

    public final void submit() {
        String oldpwd = oldPasswordView.getText().toString();
        String newpwd = newPasswordView.getText().toString();
        String confirmpwd = confirmPasswordView.getText().toString();
        // Checks run in a fixed order and stop at the first failure: old empty, confirm empty,
        // confirm length, new empty, then new equal to confirm.
        if (TextUtils.isEmpty(oldpwd)) {
            ToastUtil.showToastRes(mContext, R.string.oldpassword_empty);
            return;
        }
        if(TextUtils.isEmpty(confirmpwd)){
            ToastUtil.showToastRes(mContext, R.string.newpassword_empty);
            return;
        }
        // Lengths from 6 to 20 pass, so 5 or 21 characters are rejected; because new must then
        // equal confirm, the same limit covers the new password.
        if (confirmpwd.length() < 6 || confirmpwd.length() > 20) {
            ToastUtil.showToastRes(mContext, R.string.account_check_info_password_error);
            return;
        }
        if(TextUtils.isEmpty(newpwd)){
            ToastUtil.showShortToast(mContext,"请再次输入新密码");
            return;
        }
        // Only hashes of the old and new passwords are sent, never the plain text.
        if(!newpwd.equals(confirmpwd)){
            ToastUtil.showShortToast(mContext,"两次输入的密码不一致");
            return;
        }


        // 用户重设密码
        ServerApi.resetPassword(GlobalUserInfo.getUserInfo()
                .getUserid(),
                GlobalUserInfo.getUserInfo().getUsername(),
                Md5Util.md5(oldpwd),
                Md5Util.md5(newpwd), resetCallback);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
        initCallback();

    }

    @Override
    public void onMenuClick(int menuId) {
        if(menuId == R.id.iv_customactionbar_back){
            finish();
        }
    }

    public final void initCallback() {
        resetCallback = new PasswordResetCallback();
    }

    /**
     * 密码重置回调
     */
    private class PasswordResetCallback extends BaseCallback {
        @Override
        public void onNoNetwork() {
            // Shown when there is no network; the progress dialog has not been opened at this
            // point.
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
        }

        @Override
        public void onRequestStart() {
            // The dialog opens at request start and is closed below on error paths.
            mProgressDialog.setMessage(getResources().getString(R.string.reqing));
            mProgressDialog.show();
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
            try {
                // The reply must carry "error", where 0 means success, and "reason"; if either is
                // missing, a JSONException is thrown and handled in the catch below.
                int error = jsonObject.getInt("error");
                String message = jsonObject.getString("reason");
                if (error == 0) {
                    ToastUtil.showShortToast(mContext, getResources().getString(R.string.reset_password_success));
                    try {
                        GlobalUserInfo.getUserInfo();
                        // The query reads the username from the global user info, so it must run
                        // before GlobalUserInfo.clear below.
                        List<UserInfo> userInfos = UserInfo.getDao().queryBuilder().where().eq("username",GlobalUserInfo.getUserInfo().getUsername()).query();
                        if (userInfos != null && userInfos.size() > 0) {
                            GlobalUserInfo.getUserInfo();
                            UserInfo.getDao().delete(userInfos);//本地删除
                        }
                    } catch (SQLException e) {
                        // A database failure is only printed, and the logout continues.
                        e.printStackTrace();
                    }
                    // Clears the session, closes this screen, removes the account screen from the
                    // application's list, then opens login so the user signs in with the new
                    // password.
                    GlobalUserInfo.clear();
                    SystemUtil.logout(PasswordReSetActivity.this);
                    finish();
                    ((CartoolsApplication)getApplicationContext()).removeActivityByName(AccountActivity.class);
                    startActivity(new Intent(mContext, LoginActivity.class));//重新登入
                } else {
                    // A non-zero error shows the server's reason text.
                    mProgressDialog.dismiss();
                    ToastUtil.showShortToast(mContext, message);
                }
            } catch (JSONException e) {
                mProgressDialog.dismiss();
                e.printStackTrace();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            }
        }

        @Override
        public void onError(VolleyError error) {
            // Network or server failures close the dialog and show a generic request error.
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }
    }

    public final void initView() {
        actionBar = (CustomActionBar)findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("修改密码");
        actionBar.setHomeButtonEnabled(true);

        oldPasswordView = (EditTextView) findViewById(R.id.et_old_password);
        confirmPasswordView = (EditTextView) findViewById(R.id.mEtConfirmPassword);
        newPasswordView = (EditTextView) findViewById(R.id.et_new_password);
        // The button submits; the three eye icons each toggle one field's visibility.
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.iv_change_passwordtype1).setOnClickListener(this);
        findViewById(R.id.iv_change_passwordtype2).setOnClickListener(this);
        findViewById(R.id.iv_change_passwordtype3).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 200 closes this screen too.
        if (resultCode == 200) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                submit();
                break;
            case R.id.iv_change_passwordtype1:
                // Icon 1 toggles the old password field, icon 2 the new one and icon 3 the confirm
                // field.
                oldPasswordView.togglePasswordVisibility();
                break;
            case R.id.iv_change_passwordtype2:
                newPasswordView.togglePasswordVisibility();
                break;
            case R.id.iv_change_passwordtype3:
                confirmPasswordView.togglePasswordVisibility();
                break;
        }
    }
}
