/*
 * A thin bar view for page-load progress. Progress is either set at once with setCurrentProgress
 * or animated with animateProgress, whose ValueAnimator updates go to a ProgressBarUpdateListener.
 * When start and end colors are both set, a second animator's ARGB values go to a
 * ProgressBarColorListener. The static accessors let code holding a bar read and write its paints,
 * progress fields, override color and listener. onDraw paints the background, the body of the
 * progress, and a short tip at its front end with overlayPaint.
 */
package com.prilalio.cartools.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import e.o.b.listener.ProgressBarColorListener;
import e.o.b.listener.ProgressBarUpdateListener;

/**
 * 网页加载进度条: 背景上画出 0-100 的进度, 进度的前端另用 overlayPaint 画一小段.
 * 设置了渐变起止颜色时, 进度动画期间颜色由起始色渐变到结束色.
 */
public class BaseProgressBar extends View {

    public interface OnProgressListener {
        void onProgress(int progress);
    }

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // 精确进度 0-100
    public float progress;
    // 取整后的进度 0-100
    public int roundedProgress;
    // 固定的进度颜色, -1 表示没有固定, 前端颜色跟随渐变
    public int colorOverride = -1;
    public int animatedColor;
    public int startColor;
    public int endColor;
    public int progressHeight;
    public ValueAnimator progressAnimator;
    public ValueAnimator colorAnimator;
    public OnProgressListener progressListener;

    public BaseProgressBar(Context context) {
        this(context, null);
    }

    public BaseProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#3F9AE8"));
        overlayPaint.setColor(Color.parseColor("#3F9AE8"));
        bgPaint.setColor(Color.TRANSPARENT);
    }

    public static void setAnimatedColor(BaseProgressBar bar, int color) {
        bar.animatedColor = color;
    }

    public static Paint getPaint(BaseProgressBar bar) {
        return bar.paint;
    }

    public static int getColorOverride(BaseProgressBar bar) {
        return bar.colorOverride;
    }

    public static Paint getOverlayPaint(BaseProgressBar bar) {
        return bar.overlayPaint;
    }

    public static void setProgress(BaseProgressBar bar, float progress) {
        bar.progress = progress;
    }

    public static void setRoundedProgress(BaseProgressBar bar, int progress) {
        bar.roundedProgress = progress;
    }

    /**
     * Rounds half up, so 49.5 becomes 50.
     */
    public static int toIntProgress(float progress) {
        return Math.round(progress);
    }

    /**
     * Clamps to 0-100, so 130 becomes 100 and -5 becomes 0.
     */
    public static int roundProgress(int progress) {
        return Math.max(0, Math.min(100, progress));
    }

    public static OnProgressListener getProgressListener(BaseProgressBar bar) {
        return bar.progressListener;
    }

    public ValueAnimator getProgressAnimator() {
        return progressAnimator;
    }

    /**
     * 直接设置进度, 正在进行的进度动画被取消.
     */
    public void setCurrentProgress(int current) {
        // Cancelling stops further animation updates, so no later frame replaces the value set
        // below.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }
        // progress keeps the raw value, which onDraw uses, while roundedProgress is clamped.
        progress = current;
        roundedProgress = roundProgress(current);
        invalidate();
    }

    /**
     * 进度从 from 动画到 to, 用时 duration 毫秒; 有渐变颜色时颜色同时渐变.
     */
    public void animateProgress(int from, int to, int duration) {
        // A new animator is built on every call and replaces the stored one.
        progressAnimator = ValueAnimator.ofFloat(from, to);
        progressAnimator.setDuration(duration);
        progressAnimator.addUpdateListener(new ProgressBarUpdateListener(this));
        progressAnimator.start();
        // A color of 0 counts as unset, so both ends must be nonzero for the color to animate.
        if (startColor != 0 && endColor != 0) {
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
            colorAnimator.setDuration(duration);
            colorAnimator.addUpdateListener(new ProgressBarColorListener(this));
            colorAnimator.start();
        }
    }

    // 0 表示不改变 (IntentBrowseBean 未设置的颜色为 0)
    public void setProgressColor(int color) {
        if (color != 0) {
            // Any nonzero color replaces the -1 marker, and both the body and the tip use it.
            colorOverride = color;
            paint.setColor(color);
            overlayPaint.setColor(color);
            invalidate();
        }
    }

    public void setBgColor(int color) {
        if (color != 0) {
            bgPaint.setColor(color);
            invalidate();
        }
    }

    public void setProgressStartColor(int color) {
        startColor = color;
    }

    public void setProgressEndColor(int color) {
        endColor = color;
    }

    public void setProgressHeight(int height) {
        if (height > 0) {
            progressHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A set height forces an exact height spec; otherwise the parent's spec is used as given.
        if (progressHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(progressHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, bgPaint);
        float end = width * progress / 100f;
        // The tip is at most twice the height. Width 1000, height 4 and progress 50 give end 500,
        // a body from 0 to 492 and a tip from 492 to 500. When end is under twice the height, the
        // body is empty and only the tip shows.
        float tip = Math.min(end, height * 2);
        canvas.drawRect(0, 0, end - tip, height, paint);
        canvas.drawRect(end - tip, 0, end, height, overlayPaint);
    }
}
