/*
 * Shows the IMEI stored under "peference_location_imei", builds its QR image on a background task,
 * and unbinds the device after the user confirms in a dialog. UnbindRequestCallback, an inner
 * class, handles an unbind response: it shows server errors or runs UnbindClearTask on success.
 * Follow-up steps such as opening the scanner, asking to bind a new device or closing are exposed
 * as static wrappers for callback classes that receive the activity.
 */
package com.prilalio.cartools.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalio.cartools.util.FileUtils;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.MGWarmDialog;
import com.prilalio.cartools.zbar.ZbarScanActivity;
import com.prilalio.kkcar.R;

import app.net.callback.BaseCallback;
import app.ui.callbacks.DeviceQrCodeTask;
import app.ui.callbacks.UnbindClearTask;
import app.ui.callbacks.UnbindConfirmListener;
import app.ui.callbacks.UnbindDialogListener;
import app.util.PreferenceUtil2;
import app.util.ToastUtil;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUnbindActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener {

    public TextView imeiText;
    public ImageView qrImage;//二维码图片

    public String qrCodePath;//手机存储路径

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_unbind);
        initView();
    }

    public final void initView() {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.device_manager));

        imeiText= (TextView) findViewById(R.id.tv_imei);
        imeiText.setText(PreferenceUtil2.getString("peference_location_imei", ""));

        qrImage= (ImageView) findViewById(R.id.iv_qr);
        findViewById(R.id.btn_unbind).setOnClickListener(this);

        // The path must be set before generateQrCode starts the task; callbacks reach it through
        // getQrCodePath.
        qrCodePath= FileUtils.getTempFilePath(mContext,"qrcode.jpg");
        generateQrCode();
    }

    public final void generateQrCode() {
        String imei = PreferenceUtil2.getString("peference_location_imei", "");
        // With no stored IMEI, no QR task is started and the image stays empty.
        if(TextUtils.isEmpty(imei)){
            return;
        }
        DeviceQrCodeTask qrTask = new DeviceQrCodeTask(this);
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind other
        // AsyncTasks on the default serial executor.
        qrTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onMenuClick(int id) {
        // Only the back icon is handled, and the base menu handler is not called.
        if (id == R.id.iv_customactionbar_back) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_unbind){
            new MGWarmDialog(this)
            .setConfirmText(getResources().getString(R.string.confirm))
                    .setCancelText(getResources().getString(com.car.brand.R.string.cancel))
                    .setContent(getResources().getString(R.string.unbind_device_now))
                    .setListener(new UnbindConfirmListener(this)).show();
        }
    }

    public final void startScanActivity() {
        Intent intent = new Intent(mContext, ZbarScanActivity.class);
        startActivity(intent);
        // Finishing after starting the scanner keeps this screen out of the back stack.
        finish();
    }

    /**
     * 关闭页面
     */
    public final void closeActivity() {
        finish();
    }

    public final void showBindDeviceWarmDialog() {
        new MGWarmDialog(this)
                .setConfirmText(getResources().getString(R.string.bind_device_now))
                .setCancelText(getResources().getString(R.string.bind_device_later))
                .setContent(getResources().getString(R.string.bind_new_device_content))
                .setListener(new UnbindDialogListener(this)).show();
    }

    // 供回调类访问的静态方法
    public static String getQrCodePath(DeviceUnbindActivity activity) {
        return activity.qrCodePath;
    }

    public static ImageView getQrImage(DeviceUnbindActivity activity) {
        return activity.qrImage;
    }

    public static void callShowBindDeviceWarmDialog(DeviceUnbindActivity activity) {
        activity.showBindDeviceWarmDialog();
    }

    public static void callStartScanActivity(DeviceUnbindActivity activity) {
        activity.startScanActivity();
    }

    public static void callCloseActivity(DeviceUnbindActivity activity) {
        activity.closeActivity();
    }

    public class UnbindRequestCallback extends BaseCallback {
        /**
         * Exposes the outer activity so UnbindClearTask, built with this callback, can reach it.
         */
        public final DeviceUnbindActivity activity = DeviceUnbindActivity.this;

        @Override
        public void onPreRequest() {
            // The progress dialog is dismissed on server errors, parse errors and network errors.
            // On success it is left to the clear task.
            mProgressDialog.setMessage(getResources().getString(R.string.reqing));
            mProgressDialog.show();
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                // An "error" of 0 means success; any other code shows the server's "reason". A
                // missing key throws JSONException and falls into the generic error toast.
                int code = response.getInt("error");
                String reason = response.getString("reason");

                if (code != 0) {
                    mProgressDialog.dismiss();
                    ToastUtil.showShortToast(mContext, reason);
                } else {
                    UnbindClearTask clearTask = new UnbindClearTask(this);
                    clearTask.execute();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                mProgressDialog.dismiss();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            }

        }

        @Override
        public void onStart2() {
            // This path only shows the no-network toast and does not touch the progress dialog.
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
        }

        @Override
        public void onError(VolleyError error) {
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }
    }

    /**
     * Transparent placeholders and no memory or disk cache, so an image rewritten at the same path
     * is reloaded rather than served stale.
     */
    public DisplayImageOptions getRoundOptions() {
        DisplayImageOptions.Builder buidler = new DisplayImageOptions.Builder();
        buidler.showImageOnFail(R.color.transparent);
        buidler.showImageOnLoading(R.color.transparent);
        buidler.showImageForEmptyUri(R.color.transparent);
        buidler.bitmapConfig(Bitmap.Config.ARGB_8888);
        buidler.cacheInMemory(false);
        buidler.cacheOnDisk(false);
        DisplayImageOptions options=buidler.build();
        return options;
    }

}
