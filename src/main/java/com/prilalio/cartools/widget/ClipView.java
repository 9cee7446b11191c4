/*
 * Draws a translucent dark mask over the whole view except a centered square of side width minus
 * 100, then outlines that square with 2 px white lines. The square has the same size and 50 px
 * side margins as ClipImageView's clip area, so the two line up when stacked at equal size.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {
    public Paint mPaint = new Paint();

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        // E.g. 1080x1920 gives diameter 980 and a clear square from (50, 470) to (1030, 1450); the
        // right mask starts at diameter + 50, which equals w - 50.
        int diameter = w - 100;

        // alpha mask
        mPaint.setColor(0xAA000000);

        // ┏━━━ top
        canvas.drawRect(0, 0, w, (h - diameter) / 2, mPaint);
        // ┗━━━ bottom
        canvas.drawRect(0, (h + diameter) / 2, w, h, mPaint);

        // ┏ left rect
        canvas.drawRect(0, (h - diameter) / 2, 50, (h + diameter) / 2, mPaint);

        // ┓ right rect
        canvas.drawRect(diameter + 50, (h - diameter) / 2, w, (h + diameter) / 2, mPaint);

        // white border
        mPaint.setColor(0xFFFFFFFF);

        // stroke width
        mPaint.setStrokeWidth(2f);

        // lines. top, bottom, left ,right
        canvas.drawLine(50, (h - diameter) / 2, w - 50, (h - diameter) / 2, mPaint);
        canvas.drawLine(50, (h + diameter) / 2, w - 50, (h + diameter) / 2, mPaint);
        canvas.drawLine(50, (h - diameter) / 2, 50, (h + diameter) / 2, mPaint);
        canvas.drawLine(w - 50, (h - diameter) / 2, w - 50, (h + diameter) / 2, mPaint);
    }
}
