/*
 * Shows one picture, loaded by Glide from the "imageurl" string extra of its Intent, under a
 * custom action bar with a title and home button.
 */
package com.prilalio.cartools.personpage;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

/**
 * 抓拍图片预览: 显示 Intent 中 "imageurl" 指向的图片
 */
public class PhotoPreviewActivity extends BaseActivity {
    public ImageView mPhotoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        // actionBar is inherited from BaseActivity, and this activity is passed as its menu click
        // listener.
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle(getResources().getString(R.string.photo_preview));
        actionBar.setHomeButtonEnabled(true);
        mPhotoView = (ImageView) findViewById(R.id.iv_photo);
        // If the load fails, the loading_bgview drawable is shown instead.
        Glide.with(this).load(getIntent().getStringExtra("imageurl")).error(R.drawable.loading_bgview).into(mPhotoView);
    }
}
