/*
 * Draws a nine-patch image stretched over the whole view but clipped to a left strip whose width
 * is proportional to progress, so more of the image shows as progress grows. setProgress clamps
 * the value and redraws, calling invalidate directly on the main thread and posting a
 * ClipProgressRedrawTask from any other thread.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.view.View;

import e.o.b.listener.ClipProgressRedrawTask;

/**
 * 进度视图，按进度裁剪绘制区域后绘制进度图，以达到控制精度的目的。
 */
public class ClipProgress extends View {
	/**
	 * Reused clip bounds: left and top stay 0, and onDraw updates right and bottom on each draw.
	 */
	public Rect clipRect;

	public int progress;
	public int min;
	public int max;
	public NinePatchDrawable progressDrawable;

	public ClipProgress(Context context) {
		super(context);
		init();
	}

	/**
	 * 返回进度
	 */
	public int getProgress() {
		return progress;
	}

	public final void init() {
		clipRect = new Rect(0, 0, 0, 0);
		progress = 0;
		max = 100;
		min = 0;
		progressDrawable = null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (clipRect != null) {
			// Integer math, multiplied before dividing; e.g. width 200, progress 30 and max 100
			// give right = 60.
			clipRect.right = getWidth() * progress / max;
			clipRect.bottom = getHeight();
			canvas.clipRect(clipRect, Region.Op.INTERSECT);
		}

		if (progressDrawable != null) {
			progressDrawable.setBounds(0, 0, getWidth(), getHeight());
			progressDrawable.draw(canvas);
		}
	}

	/**
	 * 设置进度图
	 */
	public void setDrawable(NinePatchDrawable progressDrawable) {
		this.progressDrawable = progressDrawable;
	}

	/**
	 * 设置进度
	 */
	public void setProgress(int progress) {
		int progress2 = progress;
		// Clamps to [min, max]; e.g. 150 becomes 100 with the defaults. An unchanged value skips
		// the redraw.
		progress2 = Math.max(min, progress2);
		progress2 = Math.min(max, progress2);

		if (this.progress != progress2) {
			this.progress = progress2;
			if (isInEditMode()) {
				invalidate();
			}
			// invalidate belongs on the UI thread, so other threads post a task to the view's
			// queue instead.
			if (Thread.currentThread().getId() == Looper.getMainLooper()
					.getThread().getId()) {
				invalidate();
			} else {
				post(new ClipProgressRedrawTask(this));
			}
		}
	}
}
