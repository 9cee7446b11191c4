// Stand-in for ViewPagerIndicator (shizhefei) com.shizhefei.view.indicator.slidebar.ColorBar, written from the
// project's callers: a bar of one colour and height (px) under the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ColorBar implements ScrollBar {

    private final Paint paint = new Paint();
    private final int height;

    public ColorBar(Context context, int color, int height) {
        this.height = height;
        paint.setColor(color);
    }

    public int getColor() {
        return paint.getColor();
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas, int left, int right, int bottom) {
        canvas.drawRect(left, bottom - height, right, bottom, paint);
    }
}
