/*
 * Converts density-independent pixels to pixels; dip2px is a second name for dpToPx.
 */
package app.util;

import android.content.Context;

public class DimensionUtil {

    /**
     * dp -> px, rounded: 2 dp at density 3.0 gives 6.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 1.5 dp at density 1.5 gives 2.75, then 2.
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
