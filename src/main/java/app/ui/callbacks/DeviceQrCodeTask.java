/*
 * Draws a QR code for the stored device IMEI and shows it in DeviceUnbindActivity. onPreExecute
 * deletes any old file at the activity's QR path on the main thread. doInBackground encodes the
 * IMEI with the launcher icon and background color into that path. onPostExecute loads the file
 * into the activity's image view with its round options.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import app.res.qrcode.QrCodeEncoder;
import app.util.PreferenceUtil2;

import com.prilalio.cartools.activity.DeviceUnbindActivity;
import com.prilalio.kkcar.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 生成设备机身码的二维码
 */
public class DeviceQrCodeTask extends AsyncTask<Void, Void, String> {
    public final DeviceUnbindActivity activity;

    public DeviceQrCodeTask(DeviceUnbindActivity activity) {
        this.activity = activity;
    }

    @Override
    public String doInBackground(Void... voids) {
        // The code is square, so this one size serves as both width and height.
        int dimension = activity.getResources().getDimensionPixelSize(R.dimen.divice_imei_qr_size);

        Bitmap image = BitmapFactory.decodeResource(activity.getResources(), com.car.brand.R.mipmap.ic_launcher);
        String content = PreferenceUtil2.getString("peference_location_imei", "");
        String path = DeviceUnbindActivity.getQrCodePath(activity);
        int color = activity.getResources().getColor(R.color.activity_bg);
        QrCodeEncoder.encode(content, dimension, dimension, image, path, color);
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // 先删除原来的
        File file = new File(DeviceUnbindActivity.getQrCodePath(activity));
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onPostExecute(String voids) {
        ImageLoader.getInstance().displayImage("file://" + DeviceUnbindActivity.getQrCodePath(activity),
                DeviceUnbindActivity.getQrImage(activity),activity.getRoundOptions());
    }
}
