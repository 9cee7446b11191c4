/*
 * Picks a downsampling factor from the bounds already stored in the options. When either side is
 * larger than requested it uses the smaller of the two rounded ratios, and otherwise 1. It then
 * clears the bounds-only flag so the same options can decode pixels.
 */
package app.image;

import android.graphics.BitmapFactory;

public class SampleSizeCalculator {
    public static BitmapFactory.Options  calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;
        if (height > reqHeight || width > reqWidth){
            final int hRatio = Math.round((float) height/reqHeight);
            final int wRatio = Math.round((float) width/reqWidth);

            // The smaller ratio keeps both sides at or above the request, within rounding. For
            // 4000x3000 into 1000x1000, wRatio is 4 and hRatio is 3, so the result is 3.
            sampleSize = hRatio < wRatio ? hRatio : wRatio;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return options;
    }
}
