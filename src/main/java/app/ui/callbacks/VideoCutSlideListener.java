/*
 * Turns range-slider movements on the cut screen into video seeks and a cut-range display, and
 * restarts playback when the slider is released.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.VideoCutActivity;
import com.prilalio.cartools.widget.VideoCutDurationSelect;

import app.util.GlobalLog;

public class VideoCutSlideListener implements VideoCutDurationSelect.CutRangeListener{
	private final VideoCutActivity videoActivity;
	public VideoCutSlideListener(VideoCutActivity videoCutActivity) {
		videoActivity = videoCutActivity;
	}
	@Override
	public void onRangeFinished() {
		GlobalLog.logVerbose(VideoCutActivity.TAG, "onSlideFinish");
		VideoCutActivity.getVideoView(videoActivity).startPlay();// 松开
	}
	@Override
	public void onRangeChanged(int offsetTime, int nowTime) {
		GlobalLog.logVerbose(VideoCutActivity.TAG, "start:" + offsetTime +";time:"+ nowTime);
		// 滑块位置变化
		int duration = nowTime - offsetTime;
		VideoCutActivity.getVideoView(videoActivity).seekTo(offsetTime, duration);// 定位到滑块位置
		// The range is shown in milliseconds, so offset 5 and now 25 give 5000 to 25000.
		int clipStart = offsetTime * 1000;// 毫秒
		int clipEnd = nowTime * 1000;
		VideoCutActivity.showCutRangeFor(videoActivity, clipStart, clipEnd);
	}

}
