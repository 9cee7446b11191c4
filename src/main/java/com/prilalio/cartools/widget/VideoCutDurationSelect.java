/*
 * Composite control for choosing a cut range on a video: eight thumbnail images sit over a
 * VideoCutDurationSelectSlideLayout, and the slider's pixel positions are converted into start and
 * end times. After inflation it reads the screen width, wires its private listener into the slider
 * and builds the image options. setDuration must come next, since it resets the range to the whole
 * video and gives the slider its minimum width. Slider moves flow through ThumbnailLoadListener
 * into cutStartTime and cutEndTime and then out to the CutRangeListener, while preview playback
 * callbacks are passed straight on to the slider.
 */
package com.prilalio.cartools.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilalio.cartools.media.widget.media.IjkVideoViewForVideoCut;
import com.prilalio.kkcar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.util.SystemUtil;

/**
 * 视频裁剪的时长选择控件
 */
public class VideoCutDurationSelect extends RelativeLayout implements IjkVideoViewForVideoCut.VideoPreViewListener {

    public static final String TAG = VideoCutDurationSelect.class.getSimpleName();

    /**
     * Filled with eight views in onFinishInflate, so showThumbnail accepts positions 0 to 7.
     */
    public ImageView[] thumbnails;
    public int screenWidth;
    public DisplayImageOptions displayOptions;
    public VideoCutDurationSelectSlideLayout slideLayout;
    /**
     * The cut times are proportional slices of this value and use its unit. Zero makes
     * computeMinWidth divide by zero.
     */
    public int mDuration;
    public int cutStartTime;
    public int cutEndTime;
    public CutRangeListener selectListener;

    /**
     * 滑块容器的滑动监听器
     */
    public VideoCutDurationSelectSlideLayout.SlideSelectListener slideListener = new ThumbnailLoadListener();

    public VideoCutDurationSelect(Context context) {
        super(context);
    }

    public VideoCutDurationSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoCutDurationSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 方法：根据视频的时长，计算可选择的范围控件的最小宽度（对应10秒）
     * 参数：无
     * 返回：int 可选择的范围控件的最小宽度
     */
    public final int computeMinWidth() {
        /**
         * 10秒
         */
        int standard = 10;
        // Integer math scales the screen width by 10/mDuration, e.g. width 1080 and mDuration 60
        // give 180 px. mDuration must be nonzero.
        return (screenWidth * standard) / mDuration;
    }

    /**
     * 方法：加载滑块容器里的8帧缩略图时用到的设置
     * 参数：无
     * 返回：无
     */
    public final void initDisplayOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnFail(R.drawable.ic_video_default);
        builder.showImageOnLoading(R.drawable.ic_video_default);
        builder.showImageForEmptyUri(R.drawable.ic_video_default);
        // With both caches off, each showThumbnail call decodes the file again.
        builder.cacheInMemory(false);
        builder.cacheOnDisk(false);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        displayOptions = builder.build();
    }

    /**
     * 方法：获取用户选择的时长
     * 参数：无
     * 返回：int 用户选择的时长
     */
    public int getCutDuration() {
        // Equals mDuration after setDuration, until the slider first reports a range.
        return cutEndTime - cutStartTime;
    }

    /**
     * 方法：获取用户选择裁剪点的起始时间
     * 参数：无
     * 返回：int 用户选择裁剪点的起始时间
     */
    public int getCutStartTime() {
        return cutStartTime;
    }

    /**
     * 方法：根据文件名，显示一张缩略图
     * 参数：position 缩略图的索引号，path 缩略图文件的绝对路径
     * 返回：无
     */
    public void showThumbnail(int position, String path) {
        ImageLoader.getInstance().displayImage("file://" + path, thumbnails[position], displayOptions);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The whole screen width is mapped onto the whole video when slider positions are
        // converted to times.
        screenWidth = SystemUtil.getScreenWidth(getContext());
        slideLayout = (VideoCutDurationSelectSlideLayout) findViewById(R.id.videocut_duration_select_slide);
        slideLayout.setSelectSlideListener(slideListener);
        thumbnails = new ImageView[]{
                (ImageView) findViewById(R.id.iv_thumbnail_1),
                (ImageView) findViewById(R.id.iv_thumbnail_2),
                (ImageView) findViewById(R.id.iv_thumbnail_3),
                (ImageView) findViewById(R.id.iv_thumbnail_4),
                (ImageView) findViewById(R.id.iv_thumbnail_5),
                (ImageView) findViewById(R.id.iv_thumbnail_6),
                (ImageView) findViewById(R.id.iv_thumbnail_7),
                (ImageView) findViewById(R.id.iv_thumbnail_8),
        };
        initDisplayOptions();
    }

    @Override
    public void onPreViewStart(int duration) {
        // Preview callbacks only drive the slider's progress marker; the cut range does not
        // change.
        slideLayout.onPreViewStart(duration);
    }

    @Override
    public void onPreViewPause() {
        slideLayout.onPreViewPause();
    }

    @Override
    public void onSeekToStart() {
        slideLayout.onSeekToStart();
    }

    public interface CutRangeListener {
        /**
         * 方法：裁剪选择范围改变时被回调到
         * 参数：startTime 裁剪起始时间
         * 参数：endTime 裁剪结束时间
         * 返回：无
         */
        void onRangeChanged(int startTime, int endTime);

        /**
         * 方法：裁剪选择器松开时被调用到
         * 参数：无
         * 返回：无
         */
        void onRangeFinished();
    }

    /**
     * 方法：设置裁剪选择范围的监听器
     * 参数：listener 监听器
     * 返回：无
     */
    public void setSelectSlideListener(CutRangeListener listener) {
        selectListener = listener;
    }

    /**
     * 类：滑块选择容器的滑动监听器
     */
    private class ThumbnailLoadListener implements VideoCutDurationSelectSlideLayout.SlideSelectListener {

        @Override
        public void onRangeChanged(int startPos, int endPos) {

            // 按屏幕宽度把滑块位置换算成视频时间
            float totalMapLength = screenWidth;
            // The width is zero only before onFinishInflate has set it, so the event is dropped
            // instead of dividing by zero.
            if (totalMapLength == 0) {
                return;
            }
            // Proportional mapping, e.g. screenWidth 1000, mDuration 60000 and positions 250 and
            // 750 give 15000 and 45000. Float math keeps the fraction until the int cast
            // truncates.
            float startPer = startPos / totalMapLength;
            float endPer = endPos / totalMapLength;
            cutStartTime = (int) (startPer * mDuration);
            cutEndTime = (int) (endPer * mDuration);
            if (selectListener != null) {
                selectListener.onRangeChanged(cutStartTime, cutEndTime);
            }
        }

        @Override
        public void onRangeFinished() {

            if (selectListener != null) {
                // Fired when the finger lifts, after the last range change.
                selectListener.onRangeFinished();
            }
        }
    }

    /**
     * These static accessors read and write the cut fields of a given instance. The setters bypass
     * both the slider and the listener.
     */
    public static CutRangeListener getSelectListener(VideoCutDurationSelect select) {
        return select.selectListener;
    }

    public static int getDuration(VideoCutDurationSelect select) {
        return select.mDuration;
    }

    public static int getScreenWidth(VideoCutDurationSelect select) {
        return select.screenWidth;
    }

    public static int getCutStartTime2(VideoCutDurationSelect select) {
        return select.cutStartTime;
    }

    public static int getCutEndTime(VideoCutDurationSelect select) {
        return select.cutEndTime;
    }

    public static void setCutStartTime(VideoCutDurationSelect select, int time) {
        select.cutStartTime = time;
    }

    public static void setCutEndTime(VideoCutDurationSelect select, int time) {
        select.cutEndTime = time;
    }

    public void setDuration(int duration) {
        mDuration = duration;
        cutStartTime = 0;
        cutEndTime = mDuration;
        // Needs onFinishInflate to have run so that slideLayout is set, and a nonzero duration for
        // computeMinWidth. The listener is not told about the reset range.
        slideLayout.setMinWidth(computeMinWidth());
    }
}
