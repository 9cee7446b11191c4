/*
 * Lets the user enter a device code and send it to the server for registration. The field is
 * prefilled from the intent's "imei" extra when one is given. The action bar's text menu item
 * triggers the request, and VerifyImeiCallback, built with this activity and the code, handles the
 * answer.
 */
package com.prilalio.cartools.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.kkcar.R;

import app.ui.callbacks.VerifyImeiCallback;
import app.net.ServerApi;

public class VerifyImeiActivity extends BaseActivity
{
    public EditTextView imeiEditText;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_imei);
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("输入设备码");
        actionBar.setHomeButtonEnabled(true);
        actionBar.addTextMenu(R.id.send, "完成");
        imeiEditText = (EditTextView) findViewById(R.id.etImei);
        if(!TextUtils.isEmpty(getIntent().getStringExtra("imei"))){
            imeiEditText.setText(getIntent().getStringExtra("imei"));
        }
    }

    @Override
    public void onMenuClick(int resId)
    {
        // The base handling runs first; only the send item is handled here.
        super.onMenuClick(resId);
        switch (resId)
        {
            case R.id.send:
                verifyImei(imeiEditText.getText().toString());
                break;
        }
    }

    public final void verifyImei(final String imei)
    {
        // The text is sent exactly as typed, with no empty check here.
        ServerApi.registerDevice(imei, new VerifyImeiCallback(this, imei));
    }
}
