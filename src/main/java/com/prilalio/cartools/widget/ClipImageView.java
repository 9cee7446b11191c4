/*
 * Shows an image that the user can pinch, drag and double-tap zoom behind a fixed centered square
 * of side clipSize, and crops that square out as a bitmap. The drawn transform is baseMatrix
 * followed by suppMatrix. baseMatrix is the fit and center, computed on the first global layout
 * that finds a drawable. suppMatrix holds all user zoom and pan, and user changes go through
 * updateImageMatrix, which first pushes the image back over the square. Touches flow from onTouch
 * into GestureHandler, which feeds a GestureDetector for double taps, a ScaleGestureDetector for
 * pinches and its own drag tracking. A double tap starts a ZoomRunnable that animates suppMatrix
 * frame by frame, and zoom is measured on suppMatrix alone.
 */
package com.prilalio.cartools.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ClipImageView extends ImageView implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Zoom limits and the double-tap middle step are relative to the fitted size, because getScale
     * reads suppMatrix alone; 1 means exactly the base fit.
     */
    public float minScale = 1.0f;
    public float midScale = 2.0f;
    public float maxScale = 4.0f;

    /**
     * Set by initBaseMatrix only once a drawable is present; while it is false, each global layout
     * pass retries the fit.
     */
    public boolean initialized;
    public final Matrix baseMatrix = new Matrix();
    public final Matrix suppMatrix = new Matrix();
    public final Matrix displayMatrix = new Matrix();
    /**
     * Scratch objects reused on every call, so a rect returned by getDisplayRect is overwritten by
     * the next call.
     */
    public final RectF displayRect = new RectF();
    public final float[] matrixValues = new float[9];

    public GestureHandler gestureHandler;
    /**
     * Side of the centered crop square in pixels, set in initBaseMatrix; it stays 0 until then.
     */
    public int clipSize;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // MATRIX scale type makes ImageView draw with whatever matrix setImageMatrix receives.
        super.setScaleType(ScaleType.MATRIX);
        // The view listens to its own touches and hands each one to gestureHandler.
        setOnTouchListener(this);
        gestureHandler = new GestureHandler(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered while attached so the fit is computed once the view has a real width and
        // height.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureHandler.onTouchEvent(event);
    }

    @Override
    public void onGlobalLayout() {

        if (initialized)
            return;

        initBaseMatrix();

    }

    /**
     * Maps the drawable's intrinsic bounds through the given matrix to find where the image lands
     * in view coordinates, or returns null when no drawable is set.
     */
    public final RectF getDisplayRect(Matrix matrix) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(displayRect);
            return displayRect;
        }
        return null;
    }

    public final void initBaseMatrix() {

        super.setScaleType(ScaleType.MATRIX);

        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }

        float viewWidth = getWidth();
        float viewHeight = getHeight();
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        // The crop square leaves 50 px on each side; e.g. a 1080 px wide view gives clipSize 980,
        // matching ClipView's outline.
        clipSize = (int) (viewWidth - 100);
        float scale = 1;
        // Scales up so the shorter side fills clipSize; e.g. a 490x700 image with clipSize 980
        // gives scale = 980/490 = 2. When the shorter side already reaches clipSize, scale stays 1
        // and only the centering translate is added.
        if (drawableWidth <= drawableHeight) {
            if (drawableWidth < clipSize) {
                baseMatrix.reset();
                scale = clipSize / (float) drawableWidth;
                baseMatrix.postScale(scale, scale);
            }
        } else {
            if (drawableHeight < clipSize) {
                baseMatrix.reset();
                scale = clipSize / (float) drawableHeight;
                baseMatrix.postScale(scale, scale);
            }
        }

        // Centers the scaled image; continuing the example in a 1080x1920 view, dx = (1080-980)/2
        // = 50 and dy = (1920-1400)/2 = 260.
        float dx = (viewWidth - (scale * drawableWidth)) / 2;
        float dy = (viewHeight - (scale * drawableHeight)) / 2;

        baseMatrix.postTranslate(dx, dy);

        // User zoom and pan start over from the fresh fit, and the combined matrix is shown at
        // once.
        resetSuppMatrix();
        initialized = true;

    }

    public final void resetSuppMatrix() {

        if (null == this.suppMatrix) {
            return;
        }

        this.suppMatrix.reset();
        setImageMatrix(getDisplayMatrix());

    }

    /**
     * Base first, then supplementary: postConcat makes user zoom and pan act in view coordinates
     * on top of the fitted image.
     */
    public Matrix getDisplayMatrix() {
        this.displayMatrix.set(this.baseMatrix);
        this.displayMatrix.postConcat(this.suppMatrix);
        return this.displayMatrix;
    }

    /**
     * Reads only the x scale of suppMatrix, which receives only scales and translations, so the
     * value is the user zoom relative to the base fit.
     */
    public final float getScale() {
        this.suppMatrix.getValues(this.matrixValues);
        return this.matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Every gesture step passes through here, so the edge constraint is applied before the new
     * matrix is shown.
     */
    public final void updateImageMatrix() {
        centerMatrix();
        setImageMatrix(getDisplayMatrix());
    }

    // Keeps the image edges from moving inside the square clip area
    public final void centerMatrix() {
        RectF rect = getDisplayRect(getDisplayMatrix());
        if (rect == null) {
            return;
        }
        float deltaX = 0f, deltaY = 0f;

        final float viewWidth = getWidth();
        final float viewHeight = getHeight();

        float top = rect.top;

        // The square spans (viewHeight - clipSize)/2 to (viewHeight + clipSize)/2 vertically; e.g.
        // 1920 tall with clipSize 980 gives 470 to 1450, so an image top at 500 yields deltaY =
        // -30.
        if (top > (viewHeight - clipSize) / 2f) {
            deltaY = (viewHeight - clipSize) / 2f - top;
        }

        final float bottom = rect.bottom;
        // Checked after the top, so when the image is shorter than the square both rules fire and
        // this one wins, aligning the image to the square's bottom edge; the right edge wins the
        // same way horizontally.
        if (bottom < (viewHeight + clipSize) / 2f) {
            deltaY = (viewHeight + clipSize) / 2f - bottom;
        }

        final float left = rect.left;
        if (left > (viewWidth - clipSize) / 2f) {
            deltaX = (viewWidth - clipSize) / 2f - left;
        }

        final float right = rect.right;
        if (right < (viewWidth + clipSize) / 2f) {
            deltaX = (viewWidth + clipSize) / 2f - right;
        }

        // The correction goes into suppMatrix so it stays part of the user's pan.
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    public Bitmap getClippedBitmap() {
        // Renders the whole view, image matrix included, into an offscreen bitmap and cuts out the
        // centered clipSize square; a 1080x1920 view with clipSize 980 crops from (50, 470). The
        // view must be laid out and clipSize set first.
        Bitmap src = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(src);
        draw(canvas);
        return Bitmap.createBitmap(src, (getWidth() - clipSize) / 2, (getHeight() - clipSize) / 2, clipSize, clipSize);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void postOnAnimationCompat(View v, Runnable r) {
        // Runs r on the next animation frame where supported; older releases approximate one 60
        // fps frame with a 16 ms delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.postOnAnimation(r);
        } else {
            v.postDelayed(r, 16);
        }
    }

    /**
     * onTouchEvent is the single entry point, and the two detectors call back into onScale and
     * onDoubleTap on this same object.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        public final ScaleGestureDetector scaleDetector;
        public final GestureDetector gestureDetector;

        /**
         * Pointer count of the previous event; a change re-seeds the focus so adding or lifting a
         * finger does not make the image jump.
         */
        public float lastPointerCount;
        public VelocityTracker velocityTracker;
        public float lastFocusX;
        public float lastFocusY;
        /**
         * Becomes true once the focus moves touchSlop pixels from its seed point and stays true
         * until the pointer count changes or a new down arrives.
         */
        public boolean isDragging;
        public final float touchSlop;

        public GestureHandler(Context context) {
            scaleDetector = new ScaleGestureDetector(context, this);

            gestureDetector = new GestureDetector(context, this);
            gestureDetector.setOnDoubleTapListener(this);

            final ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = getScale();
            float scaleFactor = detector.getScaleFactor();

            // Only growing below maxScale or shrinking above minScale is allowed, so a pinch
            // pushing past a limit is ignored.
            boolean scaleAllowed = (scale < ClipImageView.this.maxScale && scaleFactor > 1f)
                    || (scale > ClipImageView.this.minScale && scaleFactor < 1f);

            if (getDrawable() == null || !scaleAllowed)
                return true;

            // Trims the factor so the result lands exactly on the limit; e.g. scale 3.5 with
            // factor 1.5 would reach 5.25, so the factor becomes 4/3.5 ≈ 1.14.
            if (scaleFactor * scale < minScale)
                scaleFactor = ClipImageView.this.minScale / scale;

            if (scaleFactor * scale > ClipImageView.this.maxScale)
                scaleFactor = ClipImageView.this.maxScale / scale;

            // Zooms about the view center rather than the fingers' focus; updateImageMatrix then
            // pulls the edges back over the square.
            ClipImageView.this.suppMatrix.postScale(scaleFactor,
                    scaleFactor,
                    getWidth() / 2,
                    getHeight() / 2);

            updateImageMatrix();
            // Returning true tells ScaleGestureDetector the step was consumed, so the next factor
            // is measured from this event.
            return true;
        }

        public boolean onTouchEvent(MotionEvent ev) {

            // When the double tap consumes an event, pinch and drag handling are skipped for it.
            if (gestureDetector.onTouchEvent(ev)) {
                return true;
            }

            scaleDetector.onTouchEvent(ev);

            final int pointerCount = ev.getPointerCount();
            // The focus is the average of all pointer positions, so a two-finger move pans by its
            // midpoint.
            float x = 0, y = 0;
            for (int i = 0; i < pointerCount; i++) {
                x += ev.getX(i);
                y += ev.getY(i);
            }
            x = x / pointerCount;
            y = y / pointerCount;

            if (pointerCount != lastPointerCount) {
                isDragging = false;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                lastFocusX = x;
                lastFocusY = y;
            }

            lastPointerCount = pointerCount;

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(ev);

                    lastFocusX = x;
                    lastFocusY = y;
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While not dragging, the last focus is not advanced, so the delta accumulates
                    // from the seed point until it reaches touchSlop and small jitters never pan.
                    final float dx = x - lastFocusX, dy = y - lastFocusY;

                    if (!isDragging) {
                        isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                    }

                    if (isDragging) {
                        if (getDrawable() != null) {
                            // The pan goes straight into suppMatrix; updateImageMatrix may take
                            // part of it back at the square's edges.
                            suppMatrix.postTranslate(dx, dy);
                            updateImageMatrix();
                        }
                        lastFocusX = x;
                        lastFocusY = y;
                        if (velocityTracker != null) {
                            velocityTracker.addMovement(ev);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Zero forces the next gesture's first event to re-seed the focus.
                    lastPointerCount = 0;
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    break;
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            try {
                float scale = getScale();
                float x = getWidth() / 2;
                float y = getHeight() / 2;
                // Steps up in levels about the view center; with the defaults, scale 1 goes to 2,
                // 3 goes to 4, and 4 goes back to 1.
                if (scale < midScale) {
                    post(new ZoomRunnable(scale, midScale, x, y));
                } else if ((scale >= midScale) && (scale < maxScale)) {
                    post(new ZoomRunnable(scale, maxScale, x, y));
                } else {
                    post(new ZoomRunnable(scale, minScale, x, y));
                }
            } catch (Exception e2) {
            }

            return true;
        }


    }

    /**
     * Reposts itself each frame until the scale passes targetScale, then snaps exactly onto it.
     */
    private class ZoomRunnable implements Runnable {
        public final float focalX, focalY;
        public final float targetScale;
        public final float scaleStep;

        public ZoomRunnable(float currentScale, float targetScale, float focalX, float focalY) {
            this.targetScale = targetScale;
            this.focalX = focalX;
            this.focalY = focalY;
            // The direction is fixed at construction: the scale grows or shrinks by 7% per frame.
            if (currentScale < targetScale) {
                this.scaleStep = 1.07f;
            } else {
                this.scaleStep = 0.93f;
            }
        }

        @Override
        public void run() {

            suppMatrix.postScale(scaleStep, scaleStep, focalX, focalY);
            updateImageMatrix();

            final float currentScale = getScale();
            // From 1 to 2, ten steps give 1.07^10 ≈ 1.97 and the eleventh gives ≈ 2.10, which
            // passes the target and ends the loop.
            if ((scaleStep > 1f && currentScale < targetScale)
                    || (scaleStep < 1f && targetScale < currentScale)) {
                postOnAnimationCompat(ClipImageView.this, this);
            } else {

                // Undoes the overshoot: 2 / 2.10 ≈ 0.95 brings the scale back to exactly 2.
                final float delta = targetScale / currentScale;
                suppMatrix.postScale(delta, delta, focalX, focalY);
                updateImageMatrix();
            }
        }
    }
}
