/*
 * Shows one photo in a zoomable PhotoView and lets the user share it. newInstance packs the
 * PhotoInfo into arguments, and onCreate unpacks it. onCreateView then runs initView, which picks
 * a local file or a server URL, starts an asynchronous load with PictureLoadListener and connects
 * the share button to a ShareDialog. The loaded bitmap reaches mBitmap through the static
 * setBitmap, and onShareClick uses it.
 */
package com.prilalio.cartools.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.car.brand.R;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.util.FileUtils;
import com.prilalio.cartools.widget.ShareDialog;

import app.net.ApiUrls;
import app.fragment.tasks.PictureLoadListener;
import app.util.BitmapUtils;
import app.util.ShareManager;
import app.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

public class FragmentPictureBrowser extends BaseFragment implements ShareDialog.ShareClickListener {
	public PhotoView photoView;
	public PhotoInfo photoInfo;
	public View rootView;

	public ImageView shareButton;
	public DisplayImageOptions displayOptions;
	public String mPicUrl;
	public Context mContext;
	public Bitmap mBitmap;
	
	public ShareManager shareUtil;
	public ShareDialog shareDialog;

	public static PhotoView getPhotoView(FragmentPictureBrowser browser) {
		return browser.photoView;
	}

	public static ImageView getShareButton(FragmentPictureBrowser browser) {
		return browser.shareButton;
	}
	
	public static FragmentPictureBrowser newInstance(PhotoInfo info) {
		FragmentPictureBrowser fragment = new FragmentPictureBrowser();
		Bundle args = new Bundle();
		args.putParcelable("info", info);
		fragment.setArguments(args);
		return fragment;
	}

	public final void initView() {
		mContext = getActivity();
		photoView = (PhotoView) rootView.findViewById(R.id.iv_photo);
		shareButton = (ImageView)rootView.findViewById(com.prilalio.kkcar.R.id.iv_share);
		if (!TextUtils.isEmpty(photoInfo.getLocalpath()) && new File(photoInfo.getLocalpath()).exists()) {
			mPicUrl = "file://" + photoInfo.getLocalpath();
		} else {
			mPicUrl = ApiUrls.serverBaseUrl + photoInfo.getSrcPath();
		}
		displayOptions = createDisplayOptions();
		// Loading is asynchronous. mBitmap is set only through setBitmap, so sharing before that
		// does nothing.
		ImageLoader.getInstance().loadImage(mPicUrl, displayOptions, new PictureLoadListener(this));
		
		shareButton.setOnClickListener(this);
		shareUtil = ShareManager.getInstance(mContext);
		shareDialog = new ShareDialog(getActivity());
		shareDialog.setOnShareClickListener(this);
	}

	/**
	 * Same caching and transparent placeholders as the avatar options, but with no rounded
	 * displayer.
	 */
	public final DisplayImageOptions createDisplayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageOnFail(com.prilalio.kkcar.R.color.transparent);
		builder.showImageOnLoading(com.prilalio.kkcar.R.color.transparent);
		builder.showImageForEmptyUri(com.prilalio.kkcar.R.color.transparent);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.bitmapConfig(Bitmap.Config.ARGB_8888);
		return builder.build();
	}

	@Override
	public void onClick(View v) {
		// Only the share button is handled; the dialog's choice arrives in onShareClick.
		if (v.getId() == com.prilalio.kkcar.R.id.iv_share) {
			shareDialog.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read here, before onCreateView, because initView needs photoInfo. The "info" argument
		// comes from newInstance.
		photoInfo = getArguments().getParcelable("info");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(com.prilalio.kkcar.R.layout.fragment_picture_browser, container, false);
		initView();
		return rootView;
	}

	@Override
	public void onShareClick(int shareType, int number) {
		if (mBitmap == null) {
			return;
		}
		// Type 1 shares the bitmap with number. Types 2 and 3 save a quality-100 JPEG to a temp
		// file, then share or publish that file. Type 4 shares inside the activity. Any other type
		// is ignored.
		switch (shareType) {
		case 1:
			shareUtil.shareBitmap(mBitmap, number);
			break;
		case 2:
			try {
				// The temp name is fixed, so each share overwrites the previous file. On
				// IOException the error is printed, the user is told and nothing is shared.
				String picTmpPath = FileUtils.getTempFilePath(mContext, "videothumbnail.jpg");
				BitmapUtils.saveJpeg(mContext, picTmpPath, mBitmap, 100);
				shareUtil.shareImageFile(getActivity(), picTmpPath);
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtil.showShortToast(mContext, "图片保存失败");
			}
			break;
		case 3:
			try {
				String picTmpPath = FileUtils.getTempFilePath(mContext, "videothumbnail.jpg");
				BitmapUtils.saveJpeg(mContext, picTmpPath, mBitmap, 100);
				shareUtil.publishImageFile(getActivity(), picTmpPath);
			} catch (IOException e) {
				e.printStackTrace();
				ToastUtil.showShortToast(mContext, "图片保存失败");
			}
			break;
		case 4:
			shareUtil.shareBitmapInActivity(getActivity(), mBitmap);
			break;

		default:
			break;
		}

	}

	/**
	 * Stores the loaded bitmap for sharing and returns it unchanged.
	 */
	public static Bitmap setBitmap(FragmentPictureBrowser browser, Bitmap bitmap) {
		browser.mBitmap = bitmap;
		return bitmap;
	}
}
