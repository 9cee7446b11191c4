/*
 * Inserts a video file record unless one already exists. Back on the main thread, it passes the
 * result to the download manager's addVideo.
 */
package app.fragment.tasks;

import android.os.AsyncTask;

import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.fragment.FragmentCloudVideoManager;

import app.download.task.DownloadManager;

import java.sql.SQLException;

public class VideoFileSaveTask extends AsyncTask<VideoFileInfo, Void, VideoFileInfo> {

    public final FragmentCloudVideoManager manager;

    public VideoFileSaveTask(FragmentCloudVideoManager manager) {
        this.manager = manager;
    }

    @Override
    public VideoFileInfo doInBackground(VideoFileInfo... params) {
        try {
            // createIfNotExists returns either the new row or the one already stored with that id.
            // On a SQL error, doInBackground returns null, and addVideo receives that null.
            VideoFileInfo creator = VideoFileInfo.getDao().createIfNotExists(params[0]);
            return creator;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPostExecute(VideoFileInfo file) {
        DownloadManager.getInstance(FragmentCloudVideoManager.getAppContext(manager)).addVideo(file);
    }
}
