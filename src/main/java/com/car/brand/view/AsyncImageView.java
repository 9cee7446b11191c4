/*
 * ImageView that loads an image from a URL through the shared ImageLoader instance. It shows one
 * placeholder drawable while loading, for an empty URL and on failure, and caches results in
 * memory and on disk.
 */
package com.car.brand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AsyncImageView extends ImageView {
	/**
	 * The given displayer decides how the loaded bitmap is put into this view, for example with
	 * rounded corners; the same defaultDrawable fills all three placeholder slots.
	 */
	public final void setImage(String url, int defaultDrawable, BitmapDisplayer displayer ) {
		DisplayImageOptions displayImageOptions;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		builder.showImageOnLoading(defaultDrawable);
		builder.showImageForEmptyUri(defaultDrawable);
		builder.showImageOnFail(defaultDrawable);
		builder.cacheInMemory(Boolean.TRUE);
		builder.cacheOnDisk(Boolean.TRUE);
		builder.displayer(displayer);
		displayImageOptions = builder.build();
		ImageLoader.getInstance().displayImage(url, this, displayImageOptions);
	}


	public AsyncImageView(Context context) {
		super(context);
		// Each constructor sets CENTER_CROP after super, so it replaces any scaleType given in XML
		// attributes.
		setScaleType(ScaleType.CENTER_CROP);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.CENTER_CROP);
	}
	
}
