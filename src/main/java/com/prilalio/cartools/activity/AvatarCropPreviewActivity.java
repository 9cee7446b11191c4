/*
 * Shows the JPEG bytes passed as the "bitmap" extra in a zoomable PhotoView, with a back action
 * that closes the screen.
 */
package com.prilalio.cartools.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

import uk.co.senab.photoview.PhotoView;

/**
 * 类描述：头像预览
 */
public class AvatarCropPreviewActivity extends BaseActivity implements CustomActionBar.OnMenuClickListener {
    public PhotoView previewView;
    public Bitmap previewBitmap;
    public byte[] imageBytes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_crop_preview);

        /*初始化数据**/
        previewView = (PhotoView) findViewById(com.car.brand.R.id.iv_photo);
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);

        /* 设置监听**/
        actionBar.setOnMenuClickListener(this);

        actionBar.setTitle("头像预览");
        actionBar.setHomeButtonEnabled(true);

        // Undecodable bytes give a null bitmap and a blank view. A missing extra makes imageBytes
        // null, so .length throws; that is caught and printed here, also leaving the view blank.
        try {
            imageBytes = getIntent().getByteArrayExtra("bitmap");
            previewBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            previewView.setImageBitmap(previewBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onMenuClick(int resid) {
        switch (resid) {
            case R.id.iv_customactionbar_back:
                finish();
                break;
            default:
                break;
        }
    }


}
