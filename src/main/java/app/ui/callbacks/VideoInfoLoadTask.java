/*
 * Looks up the current user's video record for a source path off the main thread and updates
 * VideoDetailActivity with it. doInBackground returns the first row whose srcPath equals the path
 * and whose uid is the global user's id, or null. A found record is synced with the download
 * manager and applied to the activity. With none, the task refreshes the loading cover if the
 * device is connected; otherwise it shows the unconnected layout and a fallback text.
 */
package app.ui.callbacks;

import android.os.AsyncTask;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.VideoDetailActivity;
import com.prilalio.cartools.bean.VideoInfo;
import com.prilalio.kkcar.R;

import app.download.task.DownloadManager;
import app.util.WifiUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * 根据路径加载当前用户的视频信息
 *
 */
public class VideoInfoLoadTask extends AsyncTask<String, Void, VideoInfo> {
	public final VideoDetailActivity activity;

	public VideoInfoLoadTask(VideoDetailActivity videoDetailActivity) {
		this.activity = videoDetailActivity;
	}

	@Override
	public VideoInfo doInBackground(String... params) {
		VideoInfo info = null;
		String path = params[0];
		Dao<VideoInfo, Integer> dao = VideoInfo.getDao();
		
		try {
			List<VideoInfo> list = dao.queryForAll();
			list = dao.queryBuilder().where().eq("srcPath", path).and().eq("uid", GlobalUserInfo.getUserInfo().getUserid()).query();
			// When several rows share the path and user, only the first one returned is used; an
			// empty result or a database error leaves null.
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
			VideoDetailActivity.applyVideoInfo(activity,result);
		} else {
			if(WifiUtil.isDeviceConnected(activity.mContext)){
				activity.onLoadingCoverRefresh();
			} else {
				VideoDetailActivity.getUnconnectedLayout(activity).setVisibility(View.VISIBLE);
				// Both the start and end time views get the unable_get_address_info string.
				VideoDetailActivity.getStartTimeView(activity).setText(activity.getResources().getString(R.string.unable_get_address_info));
				VideoDetailActivity.getEndTimeView(activity).setText(activity.getResources().getString(R.string.unable_get_address_info));
			}
		}
	}
	
}
