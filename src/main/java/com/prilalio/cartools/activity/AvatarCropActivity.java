/*
 * Lets the user crop a picked image and either preview the crop or upload it as the avatar. The
 * image path comes from the intent or, after recreation, from the saved state, and is decoded into
 * ClipImageView. Both buttons take the clipped bitmap and JPEG-compress it, lowering quality once
 * the raw pixel size passes 1 MiB. Uploading chains two requests: ServerApi.updateUserInfo with
 * UserInfoCallback, then on success GlobalUserInfo.fetchUserInfo with AvatarUploadCallback. That
 * second callback posts a user-info refresh event and closes the screen.
 */
package com.prilalio.cartools.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.UserInfo;
import com.prilalio.cartools.widget.ClipImageView;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

import app.event.BusEvent;
import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.util.BitmapUtils;
import app.util.GlobalLog;
import app.util.ToastUtil;

import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：图片编辑
 */
public class AvatarCropActivity extends BaseActivity implements View.OnClickListener, CustomActionBar.OnMenuClickListener {
    public static final String TAG = AvatarCropActivity.class.getSimpleName();
    public ClipImageView clipImageView;
    public String imgPath;
    public Bitmap clippedBitmap;
    public Context mContext;
    public UserInfoCallback userInfoCallback;
    public AvatarUploadCallback uploadCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_crop);
        // initData runs first because initViews uses mContext and imgPath to decode the picture.
        initData(savedInstanceState);
        initViews();
        initCallbacks();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the path across recreation; initData reads it back under the same key.
        outState.putString("mImgPath", imgPath);
        super.onSaveInstanceState(outState);
    }

    public final void initCallbacks() {
        userInfoCallback = new UserInfoCallback();
        uploadCallback = new AvatarUploadCallback();
    }

    /**
     * 初始化数据
     */
    public final void initData(Bundle savedInstanceState) {
        /**数据初始化**/
        mContext = this;

        if (null != savedInstanceState) {
            imgPath = savedInstanceState.getString("mImgPath");
        } else {
            imgPath = getIntent().getStringExtra("imgPath");
        }
    }

    /**
     * 初始化视图
     */
    public final void initViews() {
        initActionBar2();

        clipImageView = (ClipImageView) findViewById(R.id.src_pic);
        // With no path, an error is logged and the crop view stays empty.
        if (null != imgPath) {
            Bitmap bmp = BitmapUtils.decodeScreenSizedBitmap(mContext, imgPath);
            clipImageView.setImageBitmap(bmp);
        } else {
            GlobalLog.logError("mImgPath is NULL ");
        }

        findViewById(R.id.btn_preview).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }


    public final void initActionBar2() {
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle("头像裁剪");
        actionBar.setHomeButtonEnabled(true);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_preview:
                clippedBitmap = clipImageView.getClippedBitmap();
                /*压缩bitmap对象并转化为字节数组输出流**/
                ByteArrayOutputStream byteArrayoutputStream = new ByteArrayOutputStream();
                // getByteCount is the uncompressed pixel buffer size. Above 1 MiB the quality
                // scales with 1048576/size: a 1024x1024 ARGB_8888 crop is 4194304 bytes, giving
                // 0.25 and quality 25. At or below 1 MiB the quality is 100.
                int size = clippedBitmap.getByteCount();
                // 超过1MB时按比例降低压缩质量
                if (size > 1048576) {
                    float bili = 1048576 / (float) size;
                    int quality = (int) (bili * 100);
                    clippedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayoutputStream);
                } else {
                    clippedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayoutputStream);
                }

                /*启动图片显示的Activity**/
                byte[] bitmapbyte = byteArrayoutputStream.toByteArray();
                GlobalLog.logVerbose(TAG, "bitmapbyte:" + bitmapbyte.length);
                Intent intent = new Intent(mContext, AvatarCropPreviewActivity.class);
                intent.putExtra("bitmap", bitmapbyte);
                startActivity(intent);
                break;
            case R.id.btn_done:
                clippedBitmap = clipImageView.getClippedBitmap();
                /*压缩bitmap对象并转化为字节数组输出流**/
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int size2 = clippedBitmap.getByteCount();
                // Uses the same quality rule as the preview, but the oversized case is decoded
                // back into a Bitmap so uploadAvatar receives the recompressed image. A crop at or
                // below 1 MiB is uploaded as the clipped bitmap itself.
                if (size2 > 1048576) {
                    float bili2 = 1048576 / (float) size2;
                    int quality2 = (int) (bili2 * 100);
                    clippedBitmap.compress(Bitmap.CompressFormat.JPEG, quality2, baos);
                    byte[] bitmapbyte2 = baos.toByteArray();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapbyte2, 0, bitmapbyte2.length);
                    uploadAvatar(bitmap);

                } else {
                    uploadAvatar(clippedBitmap);
                }

                break;
        }
    }

    /**
     * 上传头像
     */
    public final void uploadAvatar(Bitmap bitmap) {
        // Sends the current user's id, alias, sex and city unchanged with the new bitmap, so only
        // the avatar differs.
        UserInfo userInfo = GlobalUserInfo.getUserInfo();
        ServerApi.updateUserInfo(
                mContext, userInfo.getUserid(), userInfo.getAliasname(), bitmap, userInfo.getSex(), userInfo.getCity(), userInfoCallback);
    }


    @Override
    public void onBackPressed() {
        // After the default back handling, exit adds the slide-out animation.
        super.onBackPressed();
        exit();
    }

    @Override
    public void onMenuClick(int resid) {
        switch (resid) {
            case R.id.iv_customactionbar_back:
                exit();
                break;
            default:
                break;
        }
    }

    public final void exit() {
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Second stage, which receives the fetchUserInfo result. onPreRequest is empty because the
     * dialog shown by UserInfoCallback stays up until one of these handlers dismisses it.
     */
    private class AvatarUploadCallback extends BaseCallback {
        @Override
        public void onPreRequest() {
        }

        @Override
        public void onSuccess(JSONObject data) {
            // Any successful response counts as done; the data is not inspected.
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.change_header_success));
            EventBus.getDefault().post(new BusEvent("event_message_refresh_userinfo"));

            finish();
        }

        @Override
        public void onStart2() {
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }

        @Override
        public void onError(VolleyError error) {
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }
    }

    /**
     * First stage, which receives the updateUserInfo result. Error 0 starts fetchUserInfo with
     * uploadCallback and leaves the progress dialog open; a non-zero error closes it and shows the
     * server's reason.
     */
    public class UserInfoCallback extends BaseCallback {
        @Override
        public void onPreRequest() {
            mProgressDialog.setMessage(getResources().getString(R.string.reqing));
            mProgressDialog.show();
        }

        @Override
        public void onSuccess(JSONObject data) {
            try {
                int error = data.getInt("error");
                String reason = data.getString("reason");

                if (error != 0) {
                    mProgressDialog.dismiss();
                    ToastUtil.showShortToast(mContext, reason);
                    return;
                }
                GlobalUserInfo.fetchUserInfo(GlobalUserInfo.getUserInfo(), uploadCallback);
            } catch (JSONException ex) {
                ex.printStackTrace();
                mProgressDialog.dismiss();
                ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
            }
        }

        @Override
        public void onStart2() {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.no_network));
        }

        @Override
        public void onError(VolleyError error) {
            mProgressDialog.dismiss();
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.req_error));
        }
    }

}
