/*
 * LinearLayout that records the left, top and right system window insets in systemWindowInsets
 * when SystemUtil.isAtLeastKitKatWatch() is true. In that case it also passes only the bottom
 * inset on to its own inset handling. Both inset callbacks are final, so subclasses cannot change
 * this.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import app.util.SystemUtil;

/**
 * 在布局发生改变时记录{@linkplain WindowInsets WindowInsets}
 * @see WindowInsets#getSystemWindowInsetBottom() WindowInsets#getSystemWindowInsetBottom
 */
public class MGLinearLayoutForSoftInput extends LinearLayout {

    public MGLinearLayoutForSoftInput(Context context) {
        super(context);
    }

    public MGLinearLayoutForSoftInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MGLinearLayoutForSoftInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean fitSystemWindows(Rect insets) {

        boolean result = false;
        if (SystemUtil.isAtLeastKitKatWatch()) {
            systemWindowInsets[0] = insets.left;
            systemWindowInsets[1] = insets.top;
            systemWindowInsets[2] = insets.right;
            result = super.fitSystemWindows(insets);
        } else {
            result = super.fitSystemWindows(insets);
        }

        return result;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {

        WindowInsets result = insets;

        if (SystemUtil.isAtLeastKitKatWatch()) {

            systemWindowInsets[0] = insets.getSystemWindowInsetLeft();
            systemWindowInsets[1] = insets.getSystemWindowInsetTop();
            systemWindowInsets[2] = insets.getSystemWindowInsetRight();

            // Zeroing left, top and right leaves the bottom inset, such as the space taken by a
            // soft keyboard, as the only one applied to this layout.
            result = super.onApplyWindowInsets(insets.replaceSystemWindowInsets(
                    0,
                    0,
                    0,
                    insets.getSystemWindowInsetBottom()));
        }

        // When the check is false the insets come back unchanged and the base handling does not
        // run.
        return result;
    }

    /**
     * Indexes 0, 1 and 2 hold left, top and right in pixels, rewritten on each inset dispatch, so
     * readers see the last values received.
     */
    public int[] systemWindowInsets = new int[4];
}
