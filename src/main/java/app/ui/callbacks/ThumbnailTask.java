/*
 * Produces eight evenly spaced thumbnails for the video being cut, reusing thumbnails already on
 * disk and otherwise extracting a frame with the bundled ffmpeg core. Each thumbnail is published
 * as it becomes ready, so the duration selector fills in one by one. The activity's task-running
 * flag brackets the work, and a cut requested meanwhile is started when the task ends.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.prilalio.cartools.activity.VideoCutActivity;
import com.prilalio.cartools.bean.VideoFileInfo;

import java.io.File;

import app.util.GlobalLog;

public class ThumbnailTask extends AsyncTask<Void, String, Void>{
	private final VideoCutActivity videoActivity;
	public ThumbnailTask(VideoCutActivity videoCutActivity) {
		this.videoActivity = videoCutActivity;
	}

	@Override
	public Void doInBackground(Void... params) {
		GlobalLog.logVerbose(VideoCutActivity.TAG, "start getthumbpic:" + System.currentTimeMillis());
		// The video's start and end times are in milliseconds, so dividing by 8 × 1000 gives
		// seconds per thumbnail. For example, a 60000 ms video gives 7.5 s and frames at 0, 7, 15,
		// 22 … after the int cast.
		float interval = (float) ((VideoCutActivity.getVideoInfo(videoActivity).getEndtime() - VideoCutActivity
				.getVideoInfo(videoActivity).getStarttime()) * 1.0 / (8 * 1000));
		for (int n = 0; n < 8; n++) {
			// When cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the running
			// flag is not cleared and no pending cut is started.
			if (this.isCancelled()) {
				return null;
			}
			String thumbnailPath = VideoFileInfo.getCutVideoThumbnailName(
					videoActivity.mContext, VideoCutActivity.getVideoInfo(videoActivity)
							.getFilename() + n);
			File tfile = new File(thumbnailPath);
			if (tfile.exists()) {
				// Progress is sent as index and path strings; onProgressUpdate parses the index
				// back to an int on the UI thread.
				publishProgress(n + "", thumbnailPath);
			} else {
				int time = (int) (n * interval);
				String commond = "ffmpeg -ss " + time + " -i "
						+ VideoCutActivity.getVideoInfo(videoActivity).getLocalpath()
						+ " -y -f image2 -vframes 1 " + thumbnailPath;
				// The command is split on single spaces into the argument array, and its length is
				// passed alongside it to the native call.
				String[] cmd = commond.split(" ");
				Integer cmdNum = cmd.length;

				VideoCutActivity.getFFmpegCore(videoActivity).ffmpegcore(cmdNum, cmd);
				publishProgress(n + "", thumbnailPath);
			}

		}
		GlobalLog.logVerbose(VideoCutActivity.TAG, "end   getthumbpic:" + System.currentTimeMillis());
		return null;
	}
	@Override
	public void onPostExecute(Void result) {
		VideoCutActivity.setTaskRunning(videoActivity, false);
		if (VideoCutActivity.isCutPending(videoActivity)) {
			VideoCutActivity.cutVideoFor(videoActivity);
		}
	}
	@Override
	public void onProgressUpdate(String... values) {
		int n = Integer.parseInt(values[0]);
		String thumbnailPath = values[1];
		VideoCutActivity.getDurationSelect(videoActivity).showThumbnail(n, thumbnailPath);
	}
	@Override
	public void onPreExecute() {
		VideoCutActivity.setTaskRunning(videoActivity, true);
	}

}
