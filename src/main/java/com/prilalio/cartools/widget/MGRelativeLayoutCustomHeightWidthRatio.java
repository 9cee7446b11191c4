/*
 * RelativeLayout whose height is its measured width times ratio. The ratio is read from the first
 * attribute of the styleable array or set later through setRatio.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import account.tasks.StyleableIds;

public class MGRelativeLayoutCustomHeightWidthRatio extends RelativeLayout {

    public float ratio;

    public MGRelativeLayoutCustomHeightWidthRatio(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableIds.relativelayout_custom_heightwidthratio);

        // Defaults to 0 when the attribute is absent, which makes the height 0.
        ratio = styledAttrs.getFloat(0, 0.0f);
        styledAttrs.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /** 高度按宽度乘以比例计算 */

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Reuses the width's mode for the height. Example: an exact width of 1080 with ratio 0.5
        // gives an exact height of 540.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * ratio), widthMode);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;

        invalidate();
    }
}
