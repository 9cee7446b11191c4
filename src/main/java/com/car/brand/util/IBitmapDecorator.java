/*
 * A single-method contract that maps a source bitmap to a decorated bitmap.
 */
package com.car.brand.util;

import android.graphics.Bitmap;

public interface IBitmapDecorator {

	Bitmap getDecoratedBitmap(Bitmap source);
}
