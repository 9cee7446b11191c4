/*
 * Writes one video record's current fields back to its existing database row off the main thread;
 * DownloadManager.persistVideo runs it on the thread pool.
 */
package app.download.task;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.bean.VideoFileInfo;

import java.sql.SQLException;

/**
 * 后台更新视频记录
 */
public class SaveVideoTask extends AsyncTask<VideoFileInfo, Void, Void> {
    public final DownloadManager downloadManager;
    public SaveVideoTask(DownloadManager downloadManager){
        this.downloadManager=downloadManager;
    }
    @Override
    public Void doInBackground(VideoFileInfo... video) {
        VideoFileInfo info = video[0];
        Dao<VideoFileInfo, Integer> dao = VideoFileInfo.getDao();

        try {
            // update matches the row by id; an error is only printed.
            dao.update(info);
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return null;
    }


}
