/*
 * Collects a written description and optional photos, then submits them through a presenter
 * together with the app name, version name and package name. A progress dialog is shown during the
 * request, and the presenter's success or failure callback dismisses it; on success the screen
 * closes with a toast. The photo picker's selection survives recreation through the saved-instance
 * bundle, and activity results are forwarded to it. While the photo grid is in edit mode, key
 * presses leave edit mode instead of acting normally.
 */
package com.prilalio.cartools.activity.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prilalio.cartools.activity.BaseActivity;
import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.cartools.widget.EditTextView;
import com.prilalio.kkcar.R;

import app.feedback.FeedbackPresenter;
import app.feedback.FeedbackPresenterImpl;
import app.feedback.FeedbackView;
import app.feedback.ImageSelectListener;
import app.feedback.AddImageListener;
import app.util.PackageUtil;
import app.util.ToastUtil;

import app.image.PhotoPicker;
import photo.picker.core.view.PhotoGridHelper;
import photo.picker.core.view.PhotoPickerInit;

import me.lxz.photopicker.view.NoScrollGridview;

/**
 * 在线反馈
 */
public class FeedBackActivity extends BaseActivity implements FeedbackView {

    //界面相关
    public NoScrollGridview photoGrid;
    /**
     * Links the grid view to the picker and handles the add and delete images used for the chosen
     * photos.
     */
    public PhotoGridHelper photoGridHelper;
    public EditText feedbackDescEdit;
    public EditTextView emailEdit;
    public EditTextView qqEdit;
    public EditTextView phoneEdit;
    public Button submitButton;

    //组件相关
    public FeedbackPresenter feedbackPresenter;
    /**
     * Holds the selected photos sent with the feedback. Its state is saved in onSaveInstanceState
     * and restored from the bundle passed in initViews.
     */
    public PhotoPicker photoPicker;

    /**
     * PhotoPickerInit.init must run before the PhotoPicker is built. The picker receives
     * savedInstanceState so earlier selections come back after recreation. refresh is called only
     * after the grid helper and its listeners exist, and the presenter is created last.
     */
    public final void initViews(Bundle savedInstanceState) {
        //获取资源id
        photoGrid = (NoScrollGridview) findViewById(R.id.gridview1);
        feedbackDescEdit = (EditText) findViewById(R.id.et_feedback_des);
        emailEdit = (EditTextView) findViewById(R.id.et_email);
        qqEdit = (EditTextView) findViewById(R.id.et_qq);
        phoneEdit = (EditTextView) findViewById(R.id.et_phone);
        submitButton = (Button) findViewById(R.id.btn_submit);
        //页面初始化
        actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
        actionBar.setOnMenuClickListener(this);
        actionBar.setTitle(getResources().getString(R.string.feed_back));
        actionBar.setHomeButtonEnabled(true);
        submitButton.setOnClickListener(this);
        PhotoPickerInit.init(this);
        photoPicker = new PhotoPicker("pick", this, savedInstanceState, new ImageSelectListener(this));
        photoGridHelper = new PhotoGridHelper(photoGrid, photoPicker, 4, 4);
        photoGridHelper.setAddPhotoImage(com.car.brand.R.drawable.addphoto);
        photoGridHelper.setDeletePhotoImage(com.car.brand.R.drawable.photo_del_black);//添加删除按钮
        photoGridHelper.setAddImageListener(new AddImageListener(this));
        photoPicker.refresh();
        feedbackPresenter = new FeedbackPresenterImpl(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews(savedInstanceState);
    }

    /**
     * The picker's gallery or camera results arrive here and must be forwarded, or picked photos
     * never reach the grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photoPicker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                String feedbackDesc = feedbackDescEdit.getText().toString();
                // An empty description stops the submission with a toast. Photos are optional.
                if (TextUtils.isEmpty(feedbackDesc)) {
                    ToastUtil.showShortToast(mContext, getResources().getString(R.string.feedback_empty_warm_content));
                    return;
                }
                showProgressDialog(getResources().getString(R.string.network_requesting));
                feedbackPresenter.submitFeedback(getResources().getString(com.car.brand.R.string.app_name), PackageUtil.getAppVersionName(mContext), PackageUtil.getPackageName(mContext), feedbackDesc, photoPicker.getSelectedPhotos());
                break;
        }
    }

    @Override
    public void onFeedBackSuccess() {
        dismissProgressDialog();
        ToastUtil.showShortToast(mContext, getResources().getString(R.string.submit_feedback_success));
        finish();
    }

    /**
     * On failure the screen stays open with the entered text, so the user can submit again.
     */
    @Override
    public void onFeddBackFailed(String reason) {
        dismissProgressDialog();
        ToastUtil.showShortToast(mContext, reason);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the grid is in edit mode, any key, back or not, only leaves edit mode and is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && photoGridHelper.isEditMode()) {
            photoGridHelper.setEditMode(false);
            return true;
        }
        if (photoGridHelper.isEditMode()) {
            photoGridHelper.setEditMode(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        photoPicker.onSaveInstanceState(outState);

    }

    @Override
    public void onDestroy() {
        // The presenter is released before super.onDestroy, so it stops calling back into this
        // view.
        feedbackPresenter.release();
        super.onDestroy();
    }

    /**
     * Static accessors that give helper listeners holding the activity access to its grid helper
     * and picker.
     */
    public static PhotoGridHelper getPhotoGridHelper(FeedBackActivity activity) {
        return activity.photoGridHelper;
    }

    public static PhotoPicker getPhotoPicker(FeedBackActivity activity) {
        return activity.photoPicker;
    }
}
