/*
 * Makes a same-sized copy of a bitmap clipped to a rounded rectangle, with the pixels outside the
 * corners left transparent.
 */
package com.car.brand.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public final class RoundedRectangleBitmapDecorator implements IBitmapDecorator{
    /**
     * Corner radii along x and y in pixels, passed straight to drawRoundRect; 0 gives square
     * corners.
     */
    public final float roundX;
    public final float roundY;


    public RoundedRectangleBitmapDecorator(float roundX, float roundY) {
        this.roundX = roundX;
        this.roundY = roundY;
    }


	@Override
	public final Bitmap getDecoratedBitmap(Bitmap source) {
		if (source == null)
			return null;
		int px;
		int py;
		Bitmap roundedBitmap;
		// Returns null if BitmapUtils.createBitmap returns no bitmap.
		do {
			px = source.getWidth();
			py = source.getHeight();

			// ARGB_8888 keeps an alpha channel, so the clipped corners can stay transparent.
			roundedBitmap = BitmapUtils.createBitmap(px, py, Bitmap.Config.ARGB_8888, 1);
			if (roundedBitmap == null)
				return null;
		} while (roundedBitmap == null);

		Canvas canvas = new Canvas(roundedBitmap);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, px, py);
		final RectF rectF = new RectF(rect);
		
		paint.setAntiAlias(true);

		// Clears the canvas to fully transparent, so every pixel outside the mask drawn next has
		// zero alpha.
		canvas.drawARGB(0, 0, 0, 0);
		// Draws the opaque mask that SRC_IN tests against; the paint colour itself never shows in
		// the result.
		canvas.drawRoundRect(rectF, roundX, roundY, paint);

		// keep only the source pixels that fall inside the rounded rectangle
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The source and destination rectangles match the bitmap's own size, so the image is
		// copied 1:1 with no scaling.
		canvas.drawBitmap(source, rect, rectF, paint);

		return roundedBitmap;
	}
}
