/*
 * Looks up the stored record for a video by its local path for the current user and, when one is
 * found, syncs it with the download manager's cache and applies it to the cut menu screen. The
 * path comes from the first execute argument; on no match or a query error the task returns null
 * and nothing on screen changes.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.VideoCutMenuActivity;
import com.prilalio.cartools.bean.VideoFileInfo;

import java.sql.SQLException;
import java.util.List;

import app.download.task.DownloadManager;

public class LoadVideoInfoTask extends AsyncTask<String, Void, VideoFileInfo> {

    public final VideoCutMenuActivity activity;

    public LoadVideoInfoTask(VideoCutMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public VideoFileInfo doInBackground(String... params) {
        String path = params[0];
        Dao<VideoFileInfo, Integer> dao = VideoFileInfo.getDao();
        VideoFileInfo videoFileInfo = null;

        try {
            List<VideoFileInfo> datas = dao.queryBuilder().where().eq("localpath", path).and().eq("uid", GlobalUserInfo.getUserInfo().getUserid()).query();
            // Only the first match is used when several rows share the path and user id.
            if (datas.size() > 0)
                videoFileInfo = datas.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return videoFileInfo;
    }

    @Override
    public void onPostExecute(VideoFileInfo videoInfo) {
        if (videoInfo != null) {
            // The cache sync runs before applyVideoInfoTo, on the main thread, with the same
            // record object.
            DownloadManager.getInstance(activity.mContext).syncWithCache(videoInfo);
            VideoCutMenuActivity.applyVideoInfoTo(activity, videoInfo);
        }
    }
}
