/*
 * Universal Image Loader displayer that rounds the corners of a loaded bitmap, using one radius
 * for both axes, before it is placed into the wrapped ImageView.
 */
package com.car.brand.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public final class RoundedRectangleBitmapDisplayer implements BitmapDisplayer {
    public final float width;
    public final float height;

    public RoundedRectangleBitmapDisplayer(float radius) {
        this.width = radius;
        this.height = radius;
    }

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedListener) {
		
		// Any target that is not an ImageViewAware throws IllegalArgumentException before any
		// bitmap work is done.
		if (!(imageAware instanceof ImageViewAware)) {
			throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
		}
		
        IBitmapDecorator renderer = new RoundedRectangleBitmapDecorator(width, height);
        // A null result from the decorator, such as for a null bitmap, is passed on unchanged.
        imageAware.setImageBitmap(renderer.getDecoratedBitmap(bitmap));
	}
}
