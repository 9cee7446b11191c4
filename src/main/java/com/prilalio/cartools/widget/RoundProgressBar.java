/*
 * Custom view that draws circular progress: a background ring, an optional centered percentage,
 * and a progress arc or filled sector. Colors, sizes, max, text visibility and style are read once
 * from styled attributes in the constructor. The setters change fields without invalidating,
 * except setProgress, which posts a redraw. onDraw reuses one Paint and resets its style, stroke
 * width and color before each of its three drawing steps, so the order of those steps matters.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import account.tasks.StyleableIds;

public class RoundProgressBar extends View {

    public Paint paint = new Paint();
    public int roundColor;
    public int roundProgressColor;
    public int textColor;
    public float textSize;
    public float roundWidth;
    public int max;
    public int progress;
    public boolean textIsDisplayable;
    // 0: 空心圆环, 1: 实心扇形
    public int style;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // These are plain indexes into the StyleableIds.RoundProgressBar array, and each one must
        // match that array's attribute order.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RoundProgressBar);
        roundColor = a.getColor(1, Color.RED);
        roundProgressColor = a.getColor(2, Color.GREEN);
        textColor = a.getColor(5, Color.GREEN);
        textSize = a.getDimension(7, 15);
        roundWidth = a.getDimension(3, 5);
        max = a.getInteger(0, 100);
        textIsDisplayable = a.getBoolean(6, true);
        style = a.getInt(4, 0);
        a.recycle();
    }

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    /**
     * The max and progress accessors are synchronized, and setProgress uses postInvalidate, so
     * progress can be set from a thread other than the UI thread.
     */
    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public int getCricleColor() {
        return roundColor;
    }

    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped to max, so the next check always passes and every accepted
        // value triggers a redraw; negative values throw instead.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the width is read, and the centre's y equals its x. Width 200 with roundWidth 5
        // gives centre 100 and radius (int) 97.5 = 97, which keeps the stroke inside the view.
        int centre = getWidth() / 2;
        int radius = (int) (centre - roundWidth / 2);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);
        Log.e("log", centre + "");

        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        // Float division then truncation: progress 30 of max 120 gives 25, so "25%" is drawn. With
        // max 0 the progress is clamped to 0, 0f/0f is NaN, and the cast yields 0.
        int percent = (int) (((float) progress / (float) max) * 100);
        float textWidth = paint.measureText(percent + "%");

        // No text is drawn at 0 percent or in sector style.
        if (textIsDisplayable && percent != 0 && style == 0) {
            // The baseline sits half the text size below the centre, so the digits land roughly in
            // the middle vertically.
            canvas.drawText(percent + "%", centre - textWidth / 2, centre + textSize / 2, paint);
        }

        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundProgressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        switch (style) {
            case 0: {
                paint.setStyle(Paint.Style.STROKE);
                // The sweep angle uses integer math, starting at the 3 o'clock position. Progress
                // 30 of 120 sweeps 90 degrees, and progress 1 of 7 truncates 51.4 to 51.
                if (max != 0) canvas.drawArc(oval, 0, 360 * progress / max, false, paint);
                break;
            }
            case 1: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // useCenter true closes the arc through the centre into a filled wedge; progress 0
                // draws nothing.
                if (progress != 0 && max != 0) canvas.drawArc(oval, 0, 360 * progress / max, true, paint);
                break;
            }
        }

    }

}
