/*
 * Looks up the stored download record for a local video path and the current user, then hands it
 * to the older video-cut screen after syncing it with the download manager's cache.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.VideoCutActivitybk;
import com.prilalio.cartools.bean.VideoFileInfo;

import java.sql.SQLException;
import java.util.List;

import app.download.task.DownloadManager;

public class VideoFileLoadTask extends AsyncTask<String, Void, VideoFileInfo>{
	private final VideoCutActivitybk bkActivity;
	public VideoFileLoadTask(VideoCutActivitybk videoCutActivitybk) {
		this.bkActivity = videoCutActivitybk;
	}

	@Override
	public void onPostExecute(VideoFileInfo result) {
		if (result != null) {
			DownloadManager.getInstance(bkActivity.mContext).syncWithCache(result);
			bkActivity.applyVideoInfoTo(result);
		}
	}

	@Override
	public VideoFileInfo doInBackground(String... params) {
		// params[0] is the local file path, which is matched against the "localpath" column
		// together with the current user's id.
		String location = params[0];
		Dao<VideoFileInfo, Integer> serviceDao = VideoFileInfo.getDao();
		try {
			serviceDao.queryForAll();
			List<VideoFileInfo> list = serviceDao.queryBuilder().where()
					.eq("localpath", location).and()
					.eq("uid", GlobalUserInfo.getUserInfo().getUserid()).query();
			if (list.size() > 0) {
				// When several rows match, only the first one returned is used.
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Both a missing record and a SQLException end here with null, and onPostExecute then does
		// nothing.
		return null;
	}

}
