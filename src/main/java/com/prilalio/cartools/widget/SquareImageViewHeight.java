/*
 * ImageView measured from its height spec alone, so its width follows its height.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageViewHeight extends ImageView {

    public SquareImageViewHeight(Context context) {
        super(context);
    }

    public SquareImageViewHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageViewHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 宽高都按高度的测量规格测量
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is passed for the width too: an exact 120 px height is measured against
        // 120 px in both directions.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
