/*
 * Grid that draws divider lines over its cells after the children are drawn, and measures itself
 * tall enough to lay out every row.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.prilalio.kkcar.R;

public class CustomGridView extends GridView{

	public CustomGridView(Context context) {
		super(context);
	}

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		View item = getChildAt(0);

		if (item == null) {
			return;
		}

		// Despite its name this is the column count: a 300 px grid with 100 px cells gives 3. It
		// is used as a divisor below, so it must be at least 1.
		int columnWidth = getWidth() / item.getWidth();
		int count = getChildCount();

		Paint paint = new Paint();

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(getContext().getResources().getColor(
				R.color.recycler_view_divider_color));

		View itemView;
		// With 3 columns and 7 cells, cells 3 and 6 end a row and get only a bottom line. Cell 7
		// lies past 7 - 7 % 3 = 6, in the short last row, and gets only a right line. All other
		// cells get both lines.
		for (int i = 0; i < count; i++) {
			itemView = getChildAt(i);
			int index = i + 1;

			// 每个item底部横线
			if (index % columnWidth == 0) {
				canvas.drawLine(itemView.getLeft(), itemView.getBottom(),
						itemView.getRight(), itemView.getBottom(), paint);
			} else if (index > count - count % columnWidth) {
				// 最后一行item右边竖线
				canvas.drawLine(itemView.getRight(), itemView.getTop(),
						itemView.getRight(), itemView.getBottom(), paint);
			} else {

				// 每列右边竖的分割线
				canvas.drawLine(itemView.getRight(), itemView.getTop(),
						itemView.getRight(), itemView.getBottom(), paint);

				// 每列底部分割线
				canvas.drawLine(itemView.getLeft(), itemView.getBottom(),
						itemView.getRight(), itemView.getBottom(), paint);
			}
		}

		if (count % columnWidth != 0) {

			// For 7 cells in 3 columns this runs 3 - 1 = 2 times, drawing vertical lines at the
			// last cell's right edge plus 0 and then 1 cell widths.
			for (int i = 0; i < columnWidth - count % columnWidth; i++) {
				itemView = getChildAt(count - 1);
				// 最后一行之后列的分割线
				canvas.drawLine(itemView.getRight() + itemView.getWidth() * i,
						itemView.getTop(), itemView.getRight() + itemView.getWidth() * i,
						itemView.getBottom(), paint);
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// A measure spec keeps its mode in the top two bits, so the size is shifted right by 2 to
		// fit. AT_MOST with this huge limit lets GridView take the full height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
