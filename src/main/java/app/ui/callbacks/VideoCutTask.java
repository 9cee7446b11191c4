/*
 * Runs the actual video cut with the bundled ffmpeg core and then opens the share screen for the
 * new clip. onPreExecute, on the UI thread, shows the progress dialog, picks a fresh cache output
 * path and starts the progress timer that watches that file. doInBackground then cuts into that
 * path and builds a VideoFileInfo describing the clip. onPostExecute stops the timer, starts the
 * share screen and finishes the cut screen.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.os.AsyncTask;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.VideoCutActivity;
import com.prilalio.cartools.activity.VideoCutShareActivity;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.kkcar.R;

import java.io.File;
import java.util.List;

import app.util.GlobalLog;

public class VideoCutTask extends AsyncTask<List<Integer>, Void, VideoFileInfo>{
	private final VideoCutActivity videoActivity;
	/**
	 * Assigned in onPreExecute, which AsyncTask runs before doInBackground, so it is set by the
	 * time the command is built.
	 */
	private String outputPath;		// 输出的文件
	public VideoCutTask(VideoCutActivity videoCutActivity) {
	 this.videoActivity = videoCutActivity;
	}
	@SuppressWarnings("unchecked")
	@Override
	public VideoFileInfo doInBackground(List<Integer>... params) {
		// params[0] must hold at least two values: the start offset within the source, then the
		// cut length, both in whole seconds.
		List<Integer> times = params[0];
		int startTime = times.get(0);
		int cutDuration = times.get(1);
		GlobalLog.logVerbose(VideoCutActivity.TAG, "startTime:" + startTime +";duration:" + cutDuration);
		String commond = "ffmpeg -ss " + startTime + " -i " + VideoCutActivity.getVideoInfo(videoActivity).getLocalpath() + " -t "
				+ cutDuration + " -r 15 -b:v 1024k " + outputPath;
		String[] cmd = commond.split(" ");
		Integer cmdNum = cmd.length;

		VideoCutActivity.getFFmpegCore(videoActivity).ffmpegcore(cmdNum, cmd);
		VideoFileInfo clip = new VideoFileInfo();
		clip.setLocalpath(outputPath);
		// 裁剪文件时也用毫秒数
		clip.setStarttime(VideoCutActivity.getVideoInfo(videoActivity).getStarttime() + startTime * 1000);
		clip.setEndtime(VideoCutActivity.getVideoInfo(videoActivity).getStarttime() + (startTime + cutDuration) * 1000);
		clip.setEventtype(VideoCutActivity.getVideoInfo(videoActivity).getEventtype());
		// The file name and the thumbnail name are each set from a separate currentTimeMillis
		// call, so the two values may differ by a few milliseconds.
		clip.setFilename(System.currentTimeMillis() + "");
		clip.setUid(GlobalUserInfo.getUserInfo().getUserid());
		clip.setTimestamp(System.currentTimeMillis());
		clip.setStatus(VideoFileInfo.DOWLOAD_STATUS_FINISHED);
		clip.setThumbnail(System.currentTimeMillis() + "");
		File destFile = new File(clip.getLocalpath());
		// The size is set only if ffmpeg actually produced the file, and it is cast to int.
		if (destFile.exists()) {
			clip.setSize((int) destFile.length());
		}
		return clip;
	}
	@Override
	public void onPreExecute() {// 开始剪辑时启动计时器，定时查看文件大小，文件大小除以预计大小得到当前进度
		videoActivity.mProgressDialog.show();
		videoActivity.mProgressDialog.setMessage(String.format(videoActivity.getResources().getString(R.string.cutting), 0));
		// The output name is time-based; any existing file with that name is deleted first, so the
		// progress timer does not read a stale size.
		outputPath = VideoFileInfo.getCachFileName(videoActivity.mContext, System.currentTimeMillis() + "");
		File file = new File(outputPath);
		if (file.exists()) {
			file.delete();
		}
		// The timer is scheduled with the same path that doInBackground writes to, which is how
		// ProgressUpdater can measure progress.
		VideoCutActivity.scheduleProgressTimerFor(videoActivity, outputPath);
		super.onPreExecute();
		GlobalLog.logVerbose(VideoCutActivity.TAG, "start:" + System.currentTimeMillis());
	}
	@Override
	public void onPostExecute(VideoFileInfo result) {
		videoActivity.mProgressDialog.dismiss();
		VideoCutActivity.cancelProgressTimerFor(videoActivity);
		GlobalLog.logVerbose(VideoCutActivity.TAG, "end  :" + System.currentTimeMillis());
		Intent it = new Intent(videoActivity.mContext,
				VideoCutShareActivity.class);
		// The clip is passed whole as the "info" extra, and the cut screen finishes so that going
		// back does not return to it.
		it.putExtra("info", result);
		videoActivity.startActivity(it);
		videoActivity.finish();
	} 

}
