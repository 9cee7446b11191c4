/*
 * Slider that marks a cut range with its own padding: the selection runs from the left padding to
 * screenWidth minus the right padding. A touch just inside either edge picks a handle, and later
 * moves shift that padding by the raw finger delta. Each accepted change that differs from the
 * last reported pair goes to SlideSelectListener, and onRangeFinished follows on release. Preview
 * callbacks separately run an ObjectAnimator that slides progressSign across the range, with
 * SlideAnimationUpdater handling pauses. Touches are compared in raw screen coordinates, so hits
 * line up only when the layout starts at screen x 0.
 */
package com.prilalio.cartools.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.prilalio.cartools.media.widget.media.IjkVideoViewForVideoCut;
import com.prilalio.kkcar.R;

import app.util.DimensionUtil;
import app.util.GlobalLog;
import app.util.SystemUtil;
import e.o.b.listener.SlideLayoutCountDownTimer;
import e.o.b.listener.SlideLayoutInterpolator;

/**
 * 视频裁剪范围的滑块容器，通过左右内边距表示选中的范围
 */
public class VideoCutDurationSelectSlideLayout extends RelativeLayout
        implements IjkVideoViewForVideoCut.VideoPreViewListener {

    public static final String TAG = VideoCutDurationSelectSlideLayout.class.getSimpleName();

    public int lastTouchX;
    public int mPaddingLeft;
    public int mPaddingRight;
    /**
     * Pixel width of the grab zone just inside each range edge, read from a dimension resource.
     */
    public int startValidLimit;
    public int newPaddingLeft;
    public int newPaddingRight;
    // 1：拖动左侧手柄，2：拖动右侧手柄
    public int dragMode;
    public int screenWidth;
    // 记录上次返回的起始位置
    public int lastStart;
    /**
     * Together with lastStart, this is the last pair sent to the listener. Both are cleared to 0
     * on release, so a new drag's first move is reported even if it repeats the previous range.
     */
    public int lastEnd;
    /**
     * Set only by the handle moves. Both stay 0 until the first drag, which onPreViewStart treats
     * as a full-screen range.
     */
    public int startPos;
    public int endPos;
    /**
     * Smallest pixel gap allowed between the handles.
     */
    public int minWidth;
    public View progressSign;
    public SlideAnimationUpdater updater;
    public SlideSelectListener selectListener;
    public ObjectAnimator progressAnimator;

    public VideoCutDurationSelectSlideLayout(Context context) {
        super(context);
        init(context);
    }

    public VideoCutDurationSelectSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoCutDurationSelectSlideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Any dragMode other than 1, including the initial 0, moves the right handle.
     */
    public final void dragBy(int dis) {
        if (dragMode == 1) {
            moveLeftHandle(dis);
        } else {
            moveRightHandle(dis);
        }
    }

    public final void moveLeftHandle(int dis) {
        // The whole step is rejected, not clamped. E.g. screenWidth 1000, right padding 100 and
        // minWidth 150 allow a left padding of 0 to 750, so a +20 step from 740 leaves it at 740.
        if ((getPaddingLeft() + dis < 0) ||
                (getPaddingLeft() + dis > screenWidth - getPaddingRight() - minWidth)) {
            return;
        }
        mPaddingRight = getPaddingRight();
        mPaddingLeft = getPaddingLeft();
        newPaddingLeft = mPaddingLeft + dis;
        startPos = newPaddingLeft;
        endPos = screenWidth - mPaddingRight;
        if (selectListener != null && (lastStart != newPaddingLeft || lastEnd != endPos)) {
            lastStart = newPaddingLeft;
            lastEnd = endPos;
            selectListener.onRangeChanged(lastStart, lastEnd);
        }
        setPadding(newPaddingLeft, 0, mPaddingRight, 0);
    }

    /**
     * 方法：移动右侧的手柄
     * 参数：dis 本次滑动的增量
     * 返回：无
     */
    public final void moveRightHandle(int dis) {
        // A positive dis moves the right handle right and shrinks the right padding. The padding
        // must stay at or above 0 and leave minWidth beside the left edge.
        if ((getPaddingRight() - dis < 0) ||
                (getPaddingRight() - dis > screenWidth - getPaddingLeft() - minWidth)) {
            return;
        }
        mPaddingRight = getPaddingRight();
        mPaddingLeft = getPaddingLeft();
        newPaddingRight = mPaddingRight - dis;
        endPos = screenWidth - mPaddingRight + dis;
        startPos = mPaddingLeft;
        if (selectListener != null && (lastStart != mPaddingLeft || lastEnd != endPos)) {
            lastStart = mPaddingLeft;
            lastEnd = endPos;
            selectListener.onRangeChanged(lastStart, lastEnd);
        }
        setPadding(mPaddingLeft, 0, newPaddingRight, 0);
    }

    /**
     * 方法：设置可选择的范围控件的最小宽度
     * 参数：min 最小宽度
     * 返回：无
     */
    public void setMinWidth(int min) {
        minWidth = min;
    }

    /**
     * Called from every constructor, so screenWidth, the grab zone and updater exist before any
     * touch or preview callback.
     */
    public final void init(Context context) {
        screenWidth = SystemUtil.getScreenWidth(context);
        startValidLimit = (int) getResources().getDimension(R.dimen.videocut_duration_select_slide_start_valid_limit);
        updater = new SlideAnimationUpdater();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        progressSign = findViewById(R.id.progress_sign);
    }

    @Override
    public void onPreViewPause() {
        updater.pause();
    }

    @Override
    public void onPreViewStart(int duration) {
        GlobalLog.logVerbose(TAG, "onPreViewStart");
        progressSign.setVisibility(VISIBLE);
        // The animator is built once and reused until onSeekToStart clears it, so a range change
        // during preview does not alter its end value.
        if (progressAnimator == null) {
            // With no drag yet, the marker crosses the whole screen. Otherwise it runs from 2 dp
            // to the selected width less 5 dp.
            if (startPos == 0 && endPos == 0) {
                progressAnimator = ObjectAnimator.ofFloat(progressSign, "translationX",
                        DimensionUtil.dip2px(getContext(), 2),
                        screenWidth - DimensionUtil.dip2px(getContext(), 5));
            } else {
                progressAnimator = ObjectAnimator.ofFloat(progressSign, "translationX",
                        DimensionUtil.dip2px(getContext(), 2),
                        endPos - startPos - DimensionUtil.dip2px(getContext(), 5));
            }
            // duration is used as milliseconds, the unit ObjectAnimator works in.
            progressAnimator.setDuration(duration);
            progressAnimator.addUpdateListener(updater);
        }
        // A paused preview resumes by clearing the updater's flags instead of restarting from
        // translation 0.
        if (updater.paused) {
            updater.play();
        } else {
            progressSign.setTranslationX(0f);
            progressAnimator.start();
        }
    }

    @Override
    public void onSeekToStart() {
        GlobalLog.logVerbose(TAG, "onPreViewFinish");
        progressSign.setVisibility(GONE);
        if (progressAnimator != null) {
            // The pause flags are cleared before end(), so the next start begins fresh instead of
            // resuming.
            updater.play();
            // end() jumps to the final value. Dropping the reference makes the next onPreViewStart
            // build an animator for the current range.
            progressAnimator.end();
            progressAnimator = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                // Left grab zone lies strictly between the left edge and startValidLimit pixels to
                // its right, e.g. padding 100 and limit 60 take x 101 to 159.
                if (lastTouchX - getPaddingLeft() > 0 &&
                        lastTouchX - getPaddingLeft() < startValidLimit) {
                    dragMode = 1;
                    // Returning true claims the gesture, so the following MOVE and UP events
                    // arrive here.
                    return true;
                } else if (screenWidth - getPaddingRight() - lastTouchX > 0 &&
                        screenWidth - getPaddingRight() - lastTouchX < startValidLimit) {
                    dragMode = 2;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int touchX = (int) event.getRawX();
                // The delta is measured from the previous event, not from the down point, so a
                // rejected step is lost rather than carried over.
                int dis = touchX - lastTouchX;
                lastTouchX = touchX;
                dragBy(dis);
                return true;
            case MotionEvent.ACTION_UP:
                lastStart = 0;
                lastEnd = 0;
                if (selectListener != null) {
                    selectListener.onRangeFinished();
                }
                return true;
        }

        return super.onTouchEvent(event);
    }

    public void setSelectSlideListener(SlideSelectListener listener) {
        selectListener = listener;
    }

    public static ObjectAnimator getProgressAnimator(VideoCutDurationSelectSlideLayout layout) {
        return layout.progressAnimator;
    }

    public interface SlideSelectListener {
        void onRangeChanged(int startPos, int endPos);

        void onRangeFinished();
    }

    /**
     * 进度指针动画的更新监听，暂停时冻结动画的进度
     */
    public class SlideAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

        /**
         * Set by onPreViewPause and cleared by play. While true, each animation update takes the
         * paused branch.
         */
        public boolean paused = false;
        public boolean started = false;
        public float fraction = 0f;
        public long playTime = 0;
        public final VideoCutDurationSelectSlideLayout slideLayout = VideoCutDurationSelectSlideLayout.this;

        @Override
        public void onAnimationUpdate(final ValueAnimator animation) {
            if (paused) {
                if (!started) {
                    // Snapshot taken on the first update after pausing. The installed interpolator
                    // is given this updater.
                    playTime = animation.getCurrentPlayTime();
                    fraction = animation.getAnimatedFraction();
                    animation.setInterpolator(new SlideLayoutInterpolator(SlideAnimationUpdater.this));
                    started = true;
                }
                // A new SlideLayoutCountDownTimer is started on each paused update, using the
                // animator frame delay for both of its arguments.
                new SlideLayoutCountDownTimer(SlideAnimationUpdater.this,
                        ValueAnimator.getFrameDelay(),
                        ValueAnimator.getFrameDelay()
                ).start();
            } else {
                // A null interpolator makes ValueAnimator interpolate linearly, so the marker
                // moves at constant speed while playing.
                animation.setInterpolator(null);
            }
        }

        public void pause() {
            paused = true;
        }

        public void play() {
            paused = false;
            started = false;
        }
    }
}
