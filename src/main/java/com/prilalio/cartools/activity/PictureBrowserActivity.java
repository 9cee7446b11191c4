/*
 * Shows one picture full screen and lets the user share it. initView runs after onCreate has set
 * the content view, because it looks up the PhotoView and share button. It builds a URI from the
 * intent extras and hands it to ImageLoader with a PictureLoadListener, so the picture loads
 * asynchronously. Static accessors expose the PhotoView and share button to outside code, and let
 * it store the loaded bitmap in mBitmap. The share handlers in onShareClick read that bitmap.
 */
package com.prilalio.cartools.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.car.brand.R;
import com.prilalio.cartools.CartoolsApplication;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.cartools.widget.ShareDialog;

import app.ui.callbacks.PictureLoadListener;
import app.event.BusEvent;
import app.util.BitmapUtils;
import app.util.ShareManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

public class PictureBrowserActivity extends BaseActivity implements View.OnClickListener, ShareDialog.ShareClickListener {

    public View rootView;
    public PhotoInfo photoInfo;
    public Bitmap mBitmap;
    public ImageView shareButton;
    public ShareManager shareManager;
    public ShareDialog shareDialog;
    public PhotoView photoView;
    public String mPicUrl;
    public int mType;

    public final void initView() {
        photoView = (PhotoView) findViewById(R.id.iv_photo);
        shareButton = (ImageView) findViewById(com.prilalio.kkcar.R.id.iv_share);
        mType = getIntent().getIntExtra("type", 0);// 0：来自PhotoInfo，其他：本地图片路径
        if (mType == 0) {
            photoInfo = getIntent().getParcelableExtra("info");
            if (!TextUtils.isEmpty(photoInfo.getLocalpath()) && new File(photoInfo.getLocalpath()).exists()) {
                mPicUrl = "file://" + photoInfo.getLocalpath();
            } else {
                mPicUrl = photoInfo.getSrcPath();
            }
        } else {
            mPicUrl = "file://" + getIntent().getStringExtra("path");
        }
        // Loading finishes later. mBitmap is assigned only through setBitmap, and the share
        // handlers read it.
        ImageLoader.getInstance().loadImage(mPicUrl, new PictureLoadListener(this));
        shareButton.setOnClickListener(this);
        shareManager = ShareManager.getInstance(mContext);
        shareDialog = new ShareDialog(this);
        shareDialog.setOnShareClickListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated with no parent, and the content view is set before initView,
        // because initView's findViewById calls need it.
        rootView = LayoutInflater.from(mContext).inflate(com.prilalio.kkcar.R.layout.activity_picture_browser, null);
        setContentView(rootView);
        initView();
    }

    /**
     * 从推送打开时处理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ("jpush".equals(getIntent().getStringExtra("from"))) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                CartoolsApplication application = (CartoolsApplication) getApplication();
                Activity lastActivity = application.getLastActivity();
                // If the activity below is the file manager, an event is posted to it instead of
                // opening a second copy. Otherwise the file manager is started on page 4.
                if (lastActivity != null && lastActivity.getClass().getSimpleName().equals(FileManagerActivity2.class.getSimpleName())) {
                    if (lastActivity.getClass().getSimpleName().equals(FileManagerActivity2.class.getSimpleName())) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new BusEvent("event_message_select_local_photo"));
                    }
                } else {
                    Intent intent = new Intent(mContext, FileManagerActivity2.class);
                    intent.putExtra("page", 4);
                    startActivity(intent);
                }
                // Finishing and returning true consumes the key, so super.onKeyDown does not
                // handle the same back press again.
                finish();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to ShareManager first, so a share flow started from this screen
        // receives its callback.
        ShareManager.getInstance(mContext).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == com.prilalio.kkcar.R.id.iv_share) {
            // 显示分享的对话框
            shareDialog.show();
        }
    }

    @Override
    public void onShareClick(int type, int position) {
        // Types 1 and 4 pass the bitmap as is. Types 2 and 3 first write it as a quality-100 JPEG
        // to the same temp file name, overwriting the previous one, then share or post that file.
        // An IOException is only printed, and unknown types do nothing.
        switch (type) {
            case 1:
                shareManager.shareBitmap(mBitmap, position);
                break;
            case 2:
                try {
                    String tempFilePath = FileUtils.getTempFilePath(mContext, "videothumbnail.jpg");
                    BitmapUtils.saveJpeg(mContext, tempFilePath, mBitmap, 100);
                    shareManager.shareImageFile(this, tempFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    String tempFilePath = FileUtils.getTempFilePath(mContext, "videothumbnail.jpg");
                    BitmapUtils.saveJpeg(mContext, tempFilePath, mBitmap, 100);
                    shareManager.postImageFile(this, tempFilePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                shareManager.postBitmap(this, mBitmap);
                break;
        }
    }

    public static PhotoView getPhotoView(PictureBrowserActivity activity) {
        return activity.photoView;
    }

    public static void setBitmap(PictureBrowserActivity activity, Bitmap bitmap) {
        activity.mBitmap = bitmap;
    }

    public static ImageView getShareButton(PictureBrowserActivity activity) {
        return activity.shareButton;
    }
}
