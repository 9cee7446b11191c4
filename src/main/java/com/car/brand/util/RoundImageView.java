/*
 * An ImageView that clips its drawing to a rounded rectangle the size of the view. The corner
 * radius comes from the avatar_corner_radius_small dimension.
 */
package com.car.brand.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.car.brand.R;

/**
 * 圆角图片
 */
public class RoundImageView extends ImageView {
	public float radius;
	public Path clipPath = new Path();
	public RectF rect = new RectF();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = context.getResources().getDimension(R.dimen.avatar_corner_radius_small);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 按圆角矩形裁剪后再画图片
		clipPath.reset();
		// The rectangle is recomputed on every draw so the clip follows size changes. The path and
		// rect are reused rather than allocated inside onDraw.
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// The clip must be set before super.onDraw; otherwise the image is drawn with square
		// corners.
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}
}
