/*
 * Wraps a single ClipProgress child in a RelativeLayout, configures it from XML attributes and
 * passes progress reads and writes straight through to it. init must run before loadAttributes,
 * since attribute handling sets the child's drawable, starting progress and margins.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import account.tasks.StyleableIds;

/**
 * 精确控制 进度条
 *
 */
public class ClipProgressBar extends RelativeLayout {
	public ClipProgress progress;
	public int marginLeft;
	public int marginRight;
	public int marginBottom;
	public int marginTop;

	public ClipProgressBar(Context context) {
		super(context);
		init();
	}

	public ClipProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		loadAttributes(context, attrs);
	}

	public ClipProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
		loadAttributes(context, attrs);
	}

	/**
	 * Attribute indices 0 to 5 set, in order, the progress image, the starting progress, and the
	 * top, bottom, left and right margins. The drawable is cast to NinePatchDrawable, so any other
	 * drawable type throws ClassCastException.
	 */
	public final void loadAttributes(Context context, AttributeSet attrs) {
		TypedArray attributes = context.obtainStyledAttributes(attrs,
				StyleableIds.ClipProgressBar);
		int num = attributes.getIndexCount();
		for (int i = 0; i < num; i++) {
			int attr = attributes.getIndex(i);
			switch (attr) {
				case 0:
					progress.setDrawable((NinePatchDrawable) attributes
							.getDrawable(attr));
					break;
				case 1:
					int initProgress = attributes.getInt(attr, 0);
					// Goes through ClipProgress.setProgress, so the value is clamped to 0..100.
					this.setProgress(initProgress);
					break;
				case 2:
					marginTop = attributes.getDimensionPixelSize(attr, 0);
					break;
				case 3:
					marginBottom = attributes.getDimensionPixelSize(attr, 0);
					break;
				case 4:
					marginLeft = attributes.getDimensionPixelSize(attr, 0);
					break;
				case 5:
					marginRight = attributes.getDimensionPixelSize(attr, 0);
					break;
				default:
					break;
			}
		}
		attributes.recycle();
		// The cast relies on init having added the child to this RelativeLayout. requestLayout
		// makes the new margins take effect, since editing the params object alone starts no
		// layout pass.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) progress
				.getLayoutParams();
		param.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		progress.requestLayout();
	}

	/**
	 * 返回进度
	 */
	public int getProgress() {
		return progress.getProgress();
	}

	/**
	 * 初始化
	 */
	public final void init() {
		marginLeft = 0;
		marginTop = 0;
		marginRight = 0;
		marginBottom = 0;
		// The child is added with default params, which loadAttributes later edits in place.
		progress = new ClipProgress(getContext());
		this.addView(progress);
	}

	/**
	 * 设置进度
	 */
	public void setProgress(int p) {
		progress.setProgress(p);
	}
}
