/*
 * Loads the current user's video records, newest id first, and sets each current size from its
 * local file. On the main thread it replaces DownloadManager's videoList with them, then posts
 * DelayedStartRunnable five seconds later to start pending downloads.
 */
package app.download.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.VideoFileInfo;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class LoadVideoListTask extends AsyncTask<Void, Void, List<VideoFileInfo>> {
    public final DownloadManager downloadManager;
    public LoadVideoListTask(DownloadManager downloadManager){
        this.downloadManager=downloadManager;
    }
    @Override
    public List<VideoFileInfo> doInBackground(Void... params) {
        Dao<VideoFileInfo, Integer> dao = VideoFileInfo.getDao();
        // Unlike the photo loader, the list starts null, so a query error returns null and
        // onPostExecute leaves videoList empty.
        List<VideoFileInfo> list = null;
        try {
            QueryBuilder<VideoFileInfo, Integer> queryBuilder = dao
                    .queryBuilder();
            queryBuilder.orderBy("id", false);

            queryBuilder.where().eq("uid", GlobalUserInfo.getUserInfo().getUserid());


            list = queryBuilder.query();

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    VideoFileInfo info=list.get(i);
                    File file = new File(info.getLocalpath());

                    // 以本地文件的实际长度作为已下载大小
                    if (file.exists()) {
                        long length = file.length();
                        info.setCurrentsize((int) length);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onPostExecute(List<VideoFileInfo> result) {

        // Clearing first makes a reload replace the cache instead of adding duplicate records.
        downloadManager.videoList.clear();
        if (result != null) {
            downloadManager.videoList.addAll(result);
        }

        // new Handler() binds to the calling thread's looper, which is the main thread here
        // because onPostExecute runs there.
        Handler handler = new Handler();
        handler.postDelayed(new DelayedStartRunnable(this), 5000);

    }
}
