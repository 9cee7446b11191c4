package com.car.brand.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import e.q.a.b.c.BitmapDisplayer;
import e.q.a.b.DisplayImageOptions;
import e.q.a.b.ImageLoader;

/**
 * Every constructor forces CENTER_CROP.
 */
public class AsyncImageView extends ImageView {
	/**
	 * Options are rebuilt on each call, and the same drawable id goes to ai, bi and ci.
	 */
	public final void setImage(String url, int defaultDrawable, BitmapDisplayer displayer ) {
		DisplayImageOptions displayImageOptions;
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		builder.ai(defaultDrawable);
		builder.bi(defaultDrawable);
		builder.ci(defaultDrawable);
		builder.Nb(Boolean.TRUE);
		builder.Pb(Boolean.TRUE);
		builder.a(displayer);
		displayImageOptions = builder.build();
		ImageLoader.getInstance().a(url, this, displayImageOptions);
	}


	public AsyncImageView(Context context) {
		super(context);
		// This runs after super, so it overrides any scaleType set in XML attributes.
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
