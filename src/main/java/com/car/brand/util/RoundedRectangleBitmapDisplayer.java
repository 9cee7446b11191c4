package com.car.brand.util;

import android.graphics.Bitmap;

import e.q.a.b.a.f_2;
import e.q.a.b.c.BitmapDisplayer;
import e.q.a.b.e.ImageAware;
import e.q.a.b.e.ImageViewAware;

/**
 * Rounds the corners with one radius used for both x and y.
 */
public final class RoundedRectangleBitmapDisplayer implements BitmapDisplayer {
    public final float width;
    public final float height;

    public RoundedRectangleBitmapDisplayer(float radius) {
        this.width = radius;
        this.height = radius;
    }

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, f_2 loadedListener) {
		
		// Any target other than ImageViewAware throws before decorating.
		if (!(imageAware instanceof ImageViewAware)) {
			throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
		}
		
        // A null bitmap reaches the view as a null image, since the decorator returns null for it.
        IBitmapDecorator renderer = new RoundedRectangleBitmapDecorator(width, height);
        imageAware.setImageBitmap(renderer.getDecoratedBitmap(bitmap));
	}
}
