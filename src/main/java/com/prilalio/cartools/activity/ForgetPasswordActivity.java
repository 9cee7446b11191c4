/*
 * Collects a phone number, validates it locally, asks the server whether the number is registered,
 * then requests an SMS verification and, on success, opens the reset screen with that number. The
 * two callbacks are created in onCreate and chained: the check callback's success branch issues
 * the SMS request with the reset callback. Both callbacks share the phone field and the inherited
 * progress dialog. The activity closes itself when the reset screen returns result code 200.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.kkcar.R;

import com.android.volley.VolleyError;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.util.InputValidator;
import app.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements
		CustomActionBar.OnMenuClickListener {
	private EditTextView phoneEdit;
	/**
	 * Set on each Next click and read later by both callbacks, so the SMS request and the reset
	 * screen use the number that passed validation.
	 */
	private String phone;
	private ResetPasswordCallback resetCallback;
	private CheckPhoneCallback checkPhoneCallback;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 200 closes this screen; any other result, such as the cancelled result
		// from a back press, leaves the user here to try again.
		if (resultCode == 200) {
			finish();
		}
	}

	private void initView() {
		actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
		actionBar.setOnMenuClickListener(this);
		actionBar.setTitle("找回密码");
		actionBar.setHomeButtonEnabled(true);
		phoneEdit = (EditTextView) findViewById(R.id.et_phone_num);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			phone = phoneEdit.getText().toString();
			// The validator also receives the edit view; when it returns false the method returns
			// before any network call is made.
			boolean isvalid = InputValidator.isPhoneValid(mContext, phone,
					phoneEdit);
			if (!isvalid)
				return;

			// Starts the two-step chain: CheckPhoneCallback handles this reply and, when the error
			// code is 0, fires the SMS request.
			ServerApi.loadUserInfoByMobile(phone, checkPhoneCallback);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initView();
		// The callbacks must exist before the first Next click, because onClick hands
		// checkPhoneCallback straight to ServerApi.
		initCallbacks();
	}

	@Override
	public void onMenuClick(int id) {
		switch (id) {
		case R.id.iv_customactionbar_back:
			finish();
			break;
		}
	}

	private void initCallbacks() {
		resetCallback = new ResetPasswordCallback();
		checkPhoneCallback = new CheckPhoneCallback();
	}

	/**
	 * Handles the SMS verification reply; on error code 0 it opens ResetPassordActivity with
	 * request code 100, and onActivityResult then closes this screen if that activity returns 200.
	 */
	private class ResetPasswordCallback extends BaseCallback {

		@Override
		public void onStart2() {
			ToastUtil.showShortToast(mContext,
					getResources().getString(R.string.no_network));
		}

		@Override
		public void onError(VolleyError error) {
			mProgressDialog.dismiss();
			ToastUtil.showShortToast(mContext,
					getResources().getString(R.string.req_error));
		}

		@Override
		public void onPreRequest() {
			mProgressDialog.setMessage(getResources().getString(R.string.reqing));
			mProgressDialog.show();
		}

		@Override
		public void onResponse(JSONObject response) {
			try {
				int error = response.getInt("error");
				String reason = response.getString("reason");

				// The dialog is dismissed in every branch, including a reply with missing keys, so
				// it cannot stay on screen after this response.
				mProgressDialog.dismiss();
				if (error != 0) {
					ToastUtil.showShortToast(mContext, reason);
				} else {
					Intent intent = new Intent(mContext,
							ResetPassordActivity.class);
					intent.putExtra("phone", phone);
					startActivityForResult(intent, 100);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mProgressDialog.dismiss();
				ToastUtil.showShortToast(mContext,
						getResources().getString(R.string.req_error));
			}
		}
	}

	private class CheckPhoneCallback extends BaseCallback {

		@Override
		public void onStart2() {
			ToastUtil.showShortToast(mContext,
					getResources().getString(R.string.no_network));
		}

		@Override
		public void onError(VolleyError error) {
			mProgressDialog.dismiss();
			ToastUtil.showShortToast(mContext,
					getResources().getString(R.string.req_error));
		}

		@Override
		public void onPreRequest() {
			mProgressDialog.setMessage(getResources().getString(R.string.reqing));
			mProgressDialog.show();
		}

		@Override
		public void onResponse(JSONObject response) {
			try {
				int error = response.getInt("error");
				String reason = response.getString("reason");

				// Error 0 leaves the dialog showing and chains the SMS request, passing 1 as its
				// second argument; 40004 shows the fixed unregistered-phone hint; any other code
				// shows the server's reason text.
				switch (error) {
				case 0:
					ServerApi.verifySms(phone, 1, resetCallback);
					break;
				case 40004:
					mProgressDialog.dismiss();
					ToastUtil
							.showShortToast(
									mContext,
									getResources().getString(
											R.string.hint_phone_unregister));
					break;
				default:
					mProgressDialog.dismiss();
					ToastUtil.showShortToast(mContext, reason);
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				mProgressDialog.dismiss();
				ToastUtil.showShortToast(mContext,
						getResources().getString(R.string.req_error));
			}
		}
	}
}
