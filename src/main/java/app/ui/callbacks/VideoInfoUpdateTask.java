/*
 * Writes the given video record back to the database off the main thread using the DAO's update by
 * id. The task returns null and reports no result to the activity.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.prilalio.cartools.activity.VideoDetailActivity;
import com.prilalio.cartools.bean.VideoInfo;

import java.sql.SQLException;

/**
 * 更新数据库中的视频信息
 *
 */
public class VideoInfoUpdateTask extends AsyncTask<VideoInfo, Void, Void> {
	public final VideoDetailActivity activity;

	public VideoInfoUpdateTask(VideoDetailActivity videoDetailActivity) {
		this.activity = videoDetailActivity;
	}

	@Override
	public Void doInBackground(VideoInfo... params) {
		VideoInfo info = params[0];
		Dao<VideoInfo, Integer> dao = VideoInfo.getDao();
		
		UpdateBuilder<VideoInfo, Integer> updateBuilder = dao.updateBuilder();
		try {
			dao.update(info);
		} catch (SQLException e) {
			// A database error is only printed, so the activity is not told that the update
			// failed.
			e.printStackTrace();
		}
		
		return null;
	}
	
}
