/*
 * RelativeLayout whose width is its measured height times ratio, taken from the first attribute of
 * the styleable array at inflation.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import account.tasks.StyleableIds;

public class MGRelativeLayoutCustomWidthHeightRatio extends RelativeLayout {

    public float ratio;

    public MGRelativeLayoutCustomWidthHeightRatio(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, StyleableIds.relativelayout_custom_heightwidthratio);

        ratio = styledAttrs.getFloat(0, 0.0f);
        styledAttrs.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /** 宽度按高度乘以比例计算 */

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Uses the height's mode for the width. Example: a height of 400 with ratio 1.5 gives a
        // width spec of 600, while the default ratio of 0 gives 0.
        int mWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio), heightMode);

        super.onMeasure(mWidthMeasureSpec, heightMeasureSpec);
    }
}
