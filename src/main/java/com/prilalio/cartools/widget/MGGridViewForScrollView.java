/*
 * GridView that measures its full height so it can sit inside a scrolling parent without scrolling
 * itself.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MGGridViewForScrollView extends GridView {

    public MGGridViewForScrollView(Context context) {
        super(context);
    }

    public MGGridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MGGridViewForScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 重写该方法，达到使GridView适应ScrollView的效果
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can carry next to its two mode
        // bits. With AT_MOST the grid measures all rows and reports their total height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
