/*
 * Decodes an image file at full size when either requested side is zero, and otherwise downsampled
 * toward width by height. The sampled path reads only the bounds first, picks a sample size, then
 * decodes again with the same options.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {
    public static Bitmap decodeSampledBitmap (String loc, int width, int height){
        if (width == 0 || height == 0) {
            return BitmapFactory.decodeFile(loc);
        }else {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            //populate `outWidth` `outHeight` of `options`
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(loc, options);
            // Must run between the two decodes, because it reads outWidth and outHeight from the
            // first pass and turns inJustDecodeBounds off so the second pass returns pixels.
            SampleSizeCalculator.calculateInSampleSize(options, width, height);
            return BitmapFactory.decodeFile(loc, options);
        }
    }
}
