/*
 * Draws a divider after each visible RecyclerView child: getItemOffsets reserves size pixels below
 * or to the right of every item, and onDraw paints the line into that gap. The constructor that
 * runs decides the look: the drawable one leaves paint null and takes size from the drawable, the
 * colour one leaves divider null, and onDraw picks between them by whether divider is null.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线. orientation 0 draws a horizontal line under each item (the lists scroll
 * vertically), any other value a vertical line right of each item. The line is a drawable (its
 * own height or width) or a colour of the given thickness in pixels.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public final int orientation;
    public Drawable divider;
    public Paint paint;
    public int size;

    public DividerDecoration(Context context, int orientation, int drawableRes) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.size = orientation == 0 ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
    }

    public DividerDecoration(Context context, int orientation, int sizePx, int colorRes) {
        this.orientation = orientation;
        this.size = sizePx;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(ContextCompat.getColor(context, colorRes));
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 0) {
            // Only the bottom edge gets room, so the last item also gets a gap below it.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left;
            int top;
            int right;
            int bottom;
            if (orientation == 0) {
                // The horizontal line spans the list between its paddings, not just the child's
                // width.
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                // Starting after bottomMargin puts the line inside the reserved gap: a child whose
                // bottom is at 100 with margin 8 and size 2 gets a line from 108 to 110.
                top = child.getBottom() + params.bottomMargin;
                bottom = top + size;
            } else {
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                left = child.getRight() + params.rightMargin;
                right = left + size;
            }
            // A drawable is given the bounds and draws itself; otherwise the paint fills the same
            // rectangle.
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            } else {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }
}
