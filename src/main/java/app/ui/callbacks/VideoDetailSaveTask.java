/*
 * Saves a VideoFileInfo off the main thread and then queues it with DownloadManager.
 * doInBackground stores only params[0] using ORMLite's createIfNotExists. onPostExecute then runs
 * on the main thread and passes the returned row to addVideo.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.prilalio.cartools.activity.VideoDetailActivity3;
import com.prilalio.cartools.bean.VideoFileInfo;

import java.sql.SQLException;

import app.download.task.DownloadManager;

public class VideoDetailSaveTask extends AsyncTask<VideoFileInfo, Void, VideoFileInfo> {
    public final VideoDetailActivity3 activity;

    public VideoDetailSaveTask(VideoDetailActivity3 activity) {
        this.activity = activity;
    }

    @Override
    public VideoFileInfo doInBackground(VideoFileInfo... params) {
        VideoFileInfo info = null;
        try {
            // createIfNotExists returns the already stored row when one with the same id exists. A
            // SQLException leaves info null, and that null is what reaches addVideo.
            info = VideoFileInfo.getDao().createIfNotExists(params[0]);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void onPostExecute(VideoFileInfo v) {
        DownloadManager.getInstance(activity.mContext).addVideo(v);
    }
};
