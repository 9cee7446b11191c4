/*
 * Deletes video downloads by file name off the main thread. For each name it cancels any running
 * download and deletes the database row, the local video and its thumbnail. Back on the main
 * thread it drops the deleted records from DownloadManager's cached list and tells listeners which
 * names were removed. delList is filled in doInBackground and read in onPostExecute, so it carries
 * the deleted records between the two threads.
 */
package app.download.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.Md5Util;
import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.bean.VideoFileInfo;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DeleteDownloadTask extends AsyncTask<List<String>, Void, List<String>> {
    public final DownloadManager downloadManager;
    private List<VideoFileInfo> delList;

    public DeleteDownloadTask(DownloadManager downloadManager){
        this.downloadManager=downloadManager;
    }
    @Override
    public List<String> doInBackground(List<String>... params) {
        List<String> mList = params[0];
        delList = new ArrayList<>();
        List<String> delNames = new ArrayList<>();
        List<String> failedNames = new ArrayList<>();


        for (int i = 0; i < mList.size(); i++) {
            String t1 = mList.get(i);

            VideoFileInfo info = downloadManager.findVideo(t1);
            if(info!=null){
                delList.add(info);
                delNames.add(t1);
            }

            // Running tasks are keyed by the MD5 of the file name, the same key DownloadManager
            // uses when it starts them. The task is cancelled even when no cached record was found
            // for the name.
            String key = Md5Util.md5(t1);
            AsyncTask<VideoFileInfo, Integer, Void> existTask = downloadManager.runningTasks.get(key);
            if (existTask != null) {
                existTask.cancel(true);
                downloadManager.runningTasks.remove(key);
            }

        }


        Dao<VideoFileInfo, Integer> videoDao = VideoFileInfo.getDao();
        for (int i = 0; i < delList.size(); i++) {
            try {
                // The row is deleted first; if that throws, the files below are left on disk.
                videoDao.delete(delList.get(i));

                File file = new File(delList.get(i).getLocalpath());

                if (file.exists()) {
                    file.delete();
                }

                if(!TextUtils.isEmpty(delList.get(i).getLocalthumbnail())) {

                    File thumbnailFile = new File(delList.get(i).getLocalthumbnail());

                    if(thumbnailFile.exists()){
                        thumbnailFile.delete();
                    }
                }


            } catch (SQLException e) {
                e.printStackTrace();
                failedNames.add(delNames.remove(i));
                delList.remove(i);
                // Stepping back keeps the index on the next record after a removal. For example,
                // with [a, b, c] failing on b at index 1, the loop resumes at 1 with c. delNames
                // is cut at the same index because both lists were filled in step.
                i--;
            }
        }
        // The input list is returned, including names that had no record, minus names whose row
        // could not be deleted.
        List<String> deleted = new ArrayList<>(mList);
        deleted.removeAll(failedNames);
        return deleted;
    }

    @Override
    public void onPostExecute(List<String> strings) {

        // Runs on the main thread. delList holds the instances findVideo returned from videoList,
        // so only records whose row delete succeeded leave the cache.
        downloadManager.videoList.removeAll(delList);
        downloadManager.onDeleteDownload(strings);
    }
}
