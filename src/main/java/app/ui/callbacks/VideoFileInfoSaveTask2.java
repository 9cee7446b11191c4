/*
 * Saves a video file record off the main thread for VideoDetailActivity2. doInBackground creates
 * the first argument unless a row with its id exists, returning the stored record. onPostExecute
 * then adds that record to the download manager.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.activity.VideoDetailActivity2;
import com.prilalio.cartools.bean.VideoFileInfo;

import app.download.task.DownloadManager;

import java.sql.SQLException;

public class VideoFileInfoSaveTask2 extends AsyncTask<VideoFileInfo, Void, VideoFileInfo> {
	public final VideoDetailActivity2 activity;

	public VideoFileInfoSaveTask2(VideoDetailActivity2 videoDetailActivity2) {
		this.activity = videoDetailActivity2;
	}

	@Override
	public VideoFileInfo doInBackground(VideoFileInfo... params) {
		Dao<VideoFileInfo, Integer> dao = VideoFileInfo.getDao();
		VideoFileInfo fileinfo = null;
		try {
			fileinfo = dao.createIfNotExists(params[0]);
		} catch (SQLException e) {
			// On a database error the result stays null, and onPostExecute still passes that null
			// to addVideo.
			e.printStackTrace();
		}
		return fileinfo;
	}
	
	@Override
	public void onPostExecute(VideoFileInfo fileinfo) {
		DownloadManager.getInstance(activity.mContext).addVideo(fileinfo);
	}
}
