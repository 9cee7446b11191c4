/*
 * Lets the user report an item by picking one of five reason tags and submitting it. initView
 * pairs each tag text with a check image by array position and stores that position in the text
 * view's tag, so a click maps straight to an index. selectTag shows only that index's image and
 * remembers it in selectedTag. Submit sends the "id" extra and selectedTag through
 * ServerApi.reportVideo, and ReportCallback closes the screen on success or shows an error toast.
 */
package com.prilalio.cartools.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilalio.cartools.widget.CustomActionBar;
import com.prilalio.kkcar.R;

import app.net.ServerApi;
import app.net.callback.BaseCallback;
import app.util.ToastUtil;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportActivity extends BaseActivity implements
		CustomActionBar.OnMenuClickListener {

	public TextView[] tagViews;
	public ImageView[] tagImages;
	public int selectedTag;

	/**
	 * Hides every check image, then shows the one at index. index must lie in 0..4, the arrays'
	 * range, or the array access throws.
	 */
	public final void selectTag(int index) {
		for (int i = 0; i < tagImages.length; i++) {
			tagImages[i].setVisibility(View.GONE);
		}
		tagImages[index].setVisibility(View.VISIBLE);
		selectedTag = index;

	}

	public final void initView() {
		actionBar = (CustomActionBar) findViewById(R.id.customactionbar);
		actionBar.setOnMenuClickListener(this);
		actionBar.setTitle(getResources().getString(R.string.report));
		actionBar.setHomeButtonEnabled(true);

		// The order here sets the number that gets sent, and tagImages below must list its images
		// in the same order.
		tagViews = new TextView[] {
				(TextView) findViewById(R.id.tv_zhapian),
				(TextView) findViewById(R.id.tv_sex_ad),
				(TextView) findViewById(R.id.tv_eyi_yinxiao),
				(TextView) findViewById(R.id.tv_yaoyin),
				(TextView) findViewById(R.id.tv_renshen_gongji) };

		for (int i = 0; i < tagViews.length; i++) {
			// The position is stored as an Integer tag and unboxed in onClick.
			tagViews[i].setTag(i);
			tagViews[i].setOnClickListener(this);
		}

		tagImages = new ImageView[] {
				(ImageView) findViewById(R.id.iv_zhapian_tag),
				(ImageView) findViewById(R.id.iv_sex_ad_tag),
				(ImageView) findViewById(R.id.iv_eyi_yinxiao_tag),
				(ImageView) findViewById(R.id.iv_yaoyin_tag),
				(ImageView) findViewById(R.id.iv_renshen_gongji_tag) };

		// Starts with the first tag selected, so a submit without a choice sends 0.
		selectTag(0);

		findViewById(R.id.btn_submit).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// If the "id" extra is missing, 0 is sent as the id.
			ServerApi.reportVideo(getIntent().getIntExtra("id", 0), selectedTag,
					new ReportCallback());
			break;
		case R.id.tv_zhapian:
		case R.id.tv_sex_ad:
		case R.id.tv_eyi_yinxiao:
		case R.id.tv_yaoyin:
		case R.id.tv_renshen_gongji:
			selectTag((Integer) v.getTag());
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initView();
	}

	@Override
	public void onMenuClick(int id) {
		switch (id) {
		case R.id.iv_customactionbar_back:
			finish();
			break;
		}

	}

	private class ReportCallback extends BaseCallback {

		@Override
		public void onStart2() {
			ToastUtil.showShortToast(mContext,
					getResources().getString(R.string.no_network));
			mProgressDialog.dismiss();
		}

		@Override
		public void onSuccess(JSONObject jsonObject) {
			try {
				int errorCode = jsonObject.getInt("error");
				if (errorCode == 0) {
					mProgressDialog.dismiss();
					ToastUtil.showShortToast(mContext,
							getResources().getString(R.string.report_square_video_success));
					finish();
				} else {
					// A non-zero code goes through onError, so the user sees the same toast and
					// dialog dismissal as on a failed request.
					onError(new VolleyError());
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onError(new VolleyError());
			}
		}

		@Override
		public void onPreRequest() {
			mProgressDialog.show();
			mProgressDialog.setMessage(getResources().getString(R.string.uploading));
		}

		@Override
		public void onError(VolleyError error) {
			ToastUtil.showShortToast(mContext,
					getResources().getString(R.string.req_error));
			mProgressDialog.dismiss();
		}

	}
}
