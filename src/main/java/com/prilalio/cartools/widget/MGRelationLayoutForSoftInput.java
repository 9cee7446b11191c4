/*
 * RelativeLayout that keeps the left, top and right system window insets in systemWindowInsets
 * when SystemUtil.isAtLeastKitKatWatch() is true. In that case it applies only the bottom inset to
 * itself. Both callbacks are final, so subclasses keep this behaviour.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import app.util.SystemUtil;

/**
 * 在布局发生改变时记录{@linkplain WindowInsets WindowInsets}
 * @see WindowInsets#getSystemWindowInsetBottom() WindowInsets#getSystemWindowInsetBottom
 */
public class MGRelationLayoutForSoftInput extends RelativeLayout {

    public MGRelationLayoutForSoftInput(Context context) {
        super(context);
    }

    public MGRelationLayoutForSoftInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MGRelationLayoutForSoftInput(Context context, AttributeSet attrs, int defStyleAttr) {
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

            // Only the bottom inset survives, for example the height of a soft keyboard, so the
            // layout reacts to it and not to status or navigation bars on the sides or top.
            result = super.onApplyWindowInsets(insets.replaceSystemWindowInsets(
                    0,
                    0,
                    0,
                    insets.getSystemWindowInsetBottom()));
        }

        // When the check is false the incoming insets are returned unchanged and the base handling
        // is skipped.
        return result;
    }

    /**
     * Slots 0 to 2 hold left, top and right in pixels, overwritten by each inset callback, so
     * readers get the most recent values.
     */
    public int[] systemWindowInsets = new int[4];
}
