/*
 * Screen for entering a service phone number. The submit menu item sends the typed text, with the
 * cType from the launching intent, to ServerApi.setServiceTel, and PhoneBindCallback handles the
 * reply.
 */
package com.prilalio.cartools.servicepage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.kkcar.R;

import app.net.ServerApi;
import app.servicepage.PhoneBindCallback;

public class SubmitPhoneActivity extends BaseActivity {

	public EditTextView imeiEditText;
	public String cType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_phone);
		actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
		actionBar.setOnMenuClickListener(this);
		actionBar.setTitle("号码设置");
		actionBar.setHomeButtonEnabled(true);
		actionBar.addTextMenu(R.id.send, "提交");

		imeiEditText = (EditTextView) findViewById(R.id.etImei);
		// cType is a String extra, null when the caller omitted it. getCType exposes it.
		cType = getIntent().getStringExtra("cType");
	}

	@Override
	public void onMenuClick(int menuId) {
		super.onMenuClick(menuId);
		if (menuId == R.id.send) {
			submitPhone(imeiEditText.getText().toString());
		}
	}

	public final void submitPhone(String tel) {
		// Empty input shows a toast and sends nothing. Whitespace-only text is not empty, so it is
		// sent as typed.
		if (TextUtils.isEmpty(tel)) {
			Toast.makeText(mContext, "号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		ServerApi.setServiceTel(cType, tel, new PhoneBindCallback(this, tel));
	}

	public String getCType() {
		return cType;
	}

	public Context getContext() {
		return mContext;
	}

}
