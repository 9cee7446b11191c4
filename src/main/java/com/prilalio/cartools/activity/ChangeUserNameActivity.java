/*
 * Lets the user change their nickname. The field is prefilled from GlobalUserInfo, and the next
 * button checks the input and sends an update that resends the stored sex and city. Two callbacks
 * chain the result: UpdateNameCallback reads the update response and, on success, refetches user
 * info through SuccessCallback, which closes the progress dialog, posts a refresh event on
 * EventBus and finishes. onCreate creates the callbacks right after initView, so they exist before
 * the button can be tapped.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.kkcar.R;

import app.ui.callbacks.ChangeUserNameWatcher;
import app.util.ToastUtil;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.event.BusEvent;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUserNameActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener {

    public EditTextView nameEdit;
    /**
     * Starts empty and is replaced by the stored alias in initView; an unchanged name ends the
     * screen without a request.
     */
    public String oldName = "";
    public String newName;
    public ChangeUserNameActivity.UpdateNameCallback updateCallback;
    public ChangeUserNameActivity.SuccessCallback successCallback;

    public static ChangeUserNameActivity.SuccessCallback getSuccessCallback(ChangeUserNameActivity activity) {
        return activity.successCallback;
    }

    public static EditTextView getNameEdit(ChangeUserNameActivity activity) {
        return activity.nameEdit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_username);
        initView();
        initCallbacks();
    }


    public final void initView(){
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("昵称");
        actionBar.setHomeButtonEnabled(true);

        nameEdit = (EditTextView) findViewById(R.id.et_username);

        findViewById(R.id.btn_next).setOnClickListener(this);

        oldName = GlobalUserInfo.getUserInfo().getAliasname();
        // The watcher is attached before setText, so the prefilled name also passes through it.
        nameEdit.addTextChangedListener(nameWatcher);
        nameEdit.setText(oldName);
        // Puts the cursor at the end of the name, but no further than 16: a 20-character name puts
        // it at 16, and an empty or null name puts it at 0.
        nameEdit.setSelection(TextUtils.isEmpty(oldName) ? 0 : (oldName.length()>16?16:oldName.length()));
    }

    /**
     * Field initializers run when the object is built, before onCreate, so the watcher exists by
     * the time initView attaches it.
     */
    public TextWatcher nameWatcher = new ChangeUserNameWatcher(this);

    /**
     * Emoji character check.
     */

    public static boolean isEmojiCharacter(char codePoint) {
        // Returns true for any char outside the listed ranges (NUL, tab, LF, CR, 0x20–0xD7FF,
        // 0xE000–0xFFFD). Because the argument is a single char, surrogate halves 0xD800–0xDFFF,
        // which carry most emoji, return true, as do control chars such as 0x1: 'A' gives false
        // and 0xD83D gives true.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 200 from an activity started from here also closes this screen.
        if( 200==resultCode ){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                newName = nameEdit.getText().toString();
                // Only whitespace is rejected, but newName keeps its untrimmed text, so leading
                // and trailing spaces are sent as typed.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtil.showToastRes(mContext, R.string.change_nickname_empty);
                    return;
                }
                if (newName.equals(oldName)) { //新旧昵称相同，不做修改
                    finish();
                    return;
                }

                UserInfo userInfo = GlobalUserInfo.getUserInfo();
                String oldAvatar = "";
                if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                    oldAvatar = userInfo.getAvatar();
                }
                int oldSex = userInfo.getSex();
                // The avatar argument is null, and the stored user id, sex and city are sent with
                // the new name.
                ServerApi.updateUserInfo(mContext, userInfo.getUserid(), newName, null,
                        oldSex, userInfo.getCity(), updateCallback);


                break;
        }
    }

    @Override
    public void onMenuClick(int position) {
        switch (position) {
            case R.id.iv_customactionbar_back:
                finish();
                break;
        }
    }

    public final void initCallbacks() {
        updateCallback = new ChangeUserNameActivity.UpdateNameCallback();
        successCallback = new ChangeUserNameActivity.SuccessCallback();
    }

    /**
     * Handles the update request. It opens the progress dialog when the request starts and is
     * responsible for closing it on every outcome except success, which leaves it open for
     * SuccessCallback.
     */
    private class UpdateNameCallback extends BaseCallback {

        @Override
        public void onRequestStart() {
            mProgressDialog.setMessage(getResources().getString(R.string.reqing));
            mProgressDialog.show();
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                int error = response.getInt("error");
                final String reason = response.getString("reason");
                // Code 0 refetches user info with the dialog still showing; 40004 shows the
                // unregistered-phone hint; any other code shows the server's reason text.
                switch (error) {
                    case 0:

                        GlobalUserInfo.fetchUserInfo(GlobalUserInfo.getUserInfo(), successCallback);
                        break;

                    case 40004:
                        mProgressDialog.dismiss();
                        ToastUtil.showShortToast(mContext, getResources().getString(
                                R.string.hint_phone_unregister));
                        break;
                    default:
                        mProgressDialog.dismiss();
                        ToastUtil.showShortToast(mContext, reason);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            }
        }

        @Override
        public void onError(VolleyError e) {
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }

        @Override
        public void onStart2() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
        }

    }

    /**
     * Receives the user-info refetch that starts after a successful update, and ends the flow by
     * closing the dialog.
     */
    private class SuccessCallback extends BaseCallback {

        @Override
        public void onRequestStart() {

        }

        @Override
        public void onSuccess(JSONObject response) {
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.change_nickname_success));
            // Subscribers keyed on "event_message_refresh_userinfo" can reload the changed
            // nickname before this screen finishes.
            EventBus.getDefault().post(new BusEvent("event_message_refresh_userinfo"));
            finish();
        }

        @Override
        public void onStart2() {
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }

        @Override
        public void onError(VolleyError e) {
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }
    }

}
