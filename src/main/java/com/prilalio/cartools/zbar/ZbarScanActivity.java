/*
 * Scans QR codes with a ZBar camera view and hands the decoded text to DeviceBindActivity.
 * onCreate sets the layout, asks for the camera permission through PermissionHelper with a
 * QrcodeViewCallback, and wires the back, flashlight and bind buttons. zbarView is assigned only
 * in initQrcodeView, so the flash, lifecycle and destroy code check it for null first. A
 * successful decode vibrates, cuts the text down to its imeiNum value when one is present, starts
 * the bind screen and finishes.
 */
package com.prilalio.cartools.zbar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.prilalio.cartools.activity.DeviceBindActivity;
import com.prilalio.kkcar.R;

import app.ui.scan.QrcodeViewCallback;
import e.o.b.u.permission.PermissionHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZbarScanActivity extends AppCompatActivity implements QRCodeView.Delegate, View.OnClickListener {

    public static final String TAG = "ZbarScanActivity";

    public Button backButton;

    public ImageView flashlightButton;

    public QRCodeView zbarView;

    /**
     * Boxed flag that tracks the torch state; it is flipped only when zbarView exists.
     */
    public Boolean flashOn = false;

    public TextView deviceBindText;

    public PermissionHelper permissionHelper;

    public ViewStub qrcodeViewStub;

    /**
     * 初始化控件
     */
    public final void initViews() {
        // These lookups need the layout set by setContentView, so initViews must run after it in
        // onCreate.
        backButton = findViewById(R.id.btn_back);
        flashlightButton = findViewById(R.id.iv_dengguang);
        deviceBindText = findViewById(R.id.tv_scanner);
        deviceBindText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        flashlightButton.setOnClickListener(this);
    }

    /**
     * 扫描结果震动
     */
    public final void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    public void initQrcodeView() {
        // A ViewStub can be inflated only once, so a second call to initQrcodeView would throw.
        qrcodeViewStub.inflate();
        // The cast requires the inflated zbarview element to be a ZBarView; until this line
        // zbarView is null.
        zbarView = (ZBarView) findViewById(R.id.zbarview);

        zbarView.startSpot(); //启动扫描
        zbarView.setDelegate(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_dengguang://闪光灯
                if (zbarView == null) {
                    break;
                }
                // The flag is flipped first and the torch is then opened or closed to match, so
                // presses alternate on, off, on.
                flashOn = !flashOn;
                if (flashOn) {
                    zbarView.openFlashlight();
                } else {
                    zbarView.closeFlashlight();
                }
                break;

            case R.id.tv_scanner://跳转设备绑定
                // Opens binding without a scanned code, as no qrcode extra is added, and closes
                // the scanner so back navigation skips it.
                startActivity(new Intent(ZbarScanActivity.this, DeviceBindActivity.class));
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zbarscan);

        qrcodeViewStub = findViewById(R.id.view_stub_qrcode_view);

        permissionHelper = new PermissionHelper(this);

        // Permission is requested before initViews runs; only the buttons are wired in onCreate,
        // not the scanner view.
        permissionHelper.requestPermissions(new String[]{Manifest.permission.CAMERA}, new QrcodeViewCallback(this));

        //初始化界面
        initViews();
    }

    @Override
    public void onDestroy() {
        if (zbarView != null) {
            zbarView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "zbarresult:" + result);
        vibrate();
        // For a result such as "x?imeiNum=8612&v=1" the lazy group stops at the first & or at the
        // end, so only "8612" is forwarded; text without imeiNum, or with no match, is passed on
        // unchanged.
        if (result.contains("imeiNum")) {
            Pattern pattern = Pattern.compile("imeiNum=(.*?)(?:$|&)");
            Matcher matcher = pattern.matcher(result);
            if (matcher.find()) {
                result = matcher.group(1);
            }
        }

        Intent intent = new Intent(ZbarScanActivity.this, DeviceBindActivity.class);
        intent.putExtra("qrcode", result);
        startActivity(intent);
        finish();
    }

    /**
     * Brightness changes are ignored, so the torch is never switched automatically.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean light) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
        // A camera failure only logs and closes the screen; nothing is shown to the user.
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Before initQrcodeView has run there is no view to start; after that the camera follows
        // the start and stop of the activity.
        if (zbarView != null) {
            zbarView.startCamera();
        }
    }


    @Override
    public void onStop() {
        if (zbarView != null) {
            zbarView.stopCamera();
        }
        super.onStop();
    }

}
