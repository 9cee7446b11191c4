/*
 * Timer job that, on each tick, posts a ProgressUpdater to the video view so the cut-progress text
 * is refreshed on the UI thread, where the dialog may be touched, rather than on the timer thread.
 */
package app.ui.callbacks;

import com.prilalio.cartools.activity.VideoCutActivity;

import java.util.TimerTask;

public class ProgressTimerTask extends TimerTask{
	protected final VideoCutActivity videoActivity;
	public String getFileName() {
		return filePath;
	}
	/**
	 * Path of the output file whose growing size ProgressUpdater reads.
	 */
	private final String filePath;
	
	public ProgressTimerTask(VideoCutActivity videoCutActivity,String string) {
		this.videoActivity = videoCutActivity;
		this.filePath = string;
	}

	@Override
	public void run() {
		VideoCutActivity.getVideoView(videoActivity).post(new ProgressUpdater(this));
	}

}
