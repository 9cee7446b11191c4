/*
 * Looks up the current user's video record for a source path off the main thread and drives
 * VideoDetailActivity3. The query keeps the first row matching srcPath and the global user's id,
 * or null. A found record is synced with the download manager and playback is started with it.
 */
package app.ui.callbacks;

import android.os.AsyncTask;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.VideoDetailActivity3;
import com.prilalio.cartools.bean.VideoInfo;

import app.download.task.DownloadManager;
import app.util.WifiUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * 根据路径加载当前用户的视频信息
 *
 */
public class VideoInfoLoadTask3 extends AsyncTask<String, Void, VideoInfo> {
	public final VideoDetailActivity3 activity;

	public VideoInfoLoadTask3(VideoDetailActivity3 videoDetailActivity3) {
		this.activity = videoDetailActivity3;
	}

	@Override
	public VideoInfo doInBackground(String... params) {
		VideoInfo info = null;
		String path = params[0];
		Dao<VideoInfo, Integer> dao = VideoInfo.getDao();
		
		try {
			List<VideoInfo> list = dao.queryForAll();
			list = dao.queryBuilder().where().eq("srcPath", path).and().eq("uid", GlobalUserInfo.getUserInfo().getUserid()).query();
			// Only the first matching row is used; no match or a database error yields null.
			if(list.size() > 0){
				info = list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return info;
	}
	
	//完成数据加载
	@Override
	public void onPostExecute(VideoInfo result) {
		if(result != null){
			DownloadManager.getInstance(activity.mContext).syncWithVideoInfo(result);
			VideoDetailActivity3.startPlayback(activity,result);
		} else {
			// With no record, a connected device refreshes the activity's cover loading; otherwise
			// the unconnected layout is shown and the video view's play button is hidden.
			if(WifiUtil.isDeviceConnected(activity.mContext)){
				activity.onLoadingCoverRefresh();
			} else {
				VideoDetailActivity3.getUnconnectedLayout(activity).setVisibility(View.VISIBLE);
				VideoDetailActivity3.getVideoView(activity).hidePlayBtn();
			}
		}
	}
	
}
