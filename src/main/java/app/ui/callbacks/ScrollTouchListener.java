/*
 * Recomputes the cut window on the older video-cut screen from the thumbnail strip's horizontal
 * scroll position, and shows its start and end times.
 */
package app.ui.callbacks;

import android.view.MotionEvent;

import com.prilalio.cartools.activity.VideoCutActivitybk;
import com.prilalio.cartools.widget.MGHorizontalScrollView;

import app.util.DateTimeUtil;
import app.util.GlobalLog;

public class ScrollTouchListener implements MGHorizontalScrollView.MGHorizontalScrollViewTouchListener{
	private final VideoCutActivitybk bkActivity;
	public ScrollTouchListener(VideoCutActivitybk videoCutActivitybk) {
		this.bkActivity = videoCutActivitybk;
	}
	@Override
	public void onTouchEvent(MotionEvent ev) {
		GlobalLog.logVerbose(VideoCutActivitybk.TAG, "mHorizontalScrollViewTouchListener getScrollY:" + bkActivity.getScrollView().getScrollX());
		// The start time is scrollX × 5 / picWidth, using integer division, in whole seconds. For
		// example, scrollX 200 and picWidth 100 give 1000 / 100 = 10 seconds.
		int totalTime = bkActivity.getScrollView().getScrollX() * 5;
		GlobalLog.logVerbose(VideoCutActivitybk.TAG, "mHorizontalScrollViewTouchListener time:" + totalTime / bkActivity.getPicWidth());
		bkActivity.setStartTime(totalTime / bkActivity.getPicWidth());
		// The window is a fixed 20 seconds long, so start 10 gives end 30.
		bkActivity.setEndTime(bkActivity.getStartTime() + 20);
		// The times are in seconds, and the × 1000 turns them into milliseconds for formatting, so
		// 10 is shown as "00:10".
		bkActivity.getStartTimeView().setText(DateTimeUtil.formatTime(bkActivity.getStartTime() * 1000, "mm:ss"));
		bkActivity.getEndTimeView().setText(DateTimeUtil.formatTime(bkActivity.getEndTime() * 1000, "mm:ss"));
	}

}
