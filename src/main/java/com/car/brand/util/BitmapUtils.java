package com.car.brand.util;

import android.graphics.Bitmap;

public class BitmapUtils {

	/**
	 * Bitmap.createBitmap, tried up to retryCount more times after a garbage collection when
	 * memory runs out; null if it still fails.
	 */
	public static Bitmap createBitmap(int width, int height, Bitmap.Config config, int retryCount) {
		try {
			return Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			if (retryCount > 0) {
				System.gc();
				return createBitmap(width, height, config, retryCount - 1);
			}
			return null;
		}
	}
}
