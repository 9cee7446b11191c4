/*
 * Queries all of the current user's videos on a worker thread and marks each one with the
 * manager's batch mode and the state of its local file. On the main thread it then replaces the
 * manager's video list with the results and refreshes the adapter.
 */
package app.fragment.tasks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.fragment.FragmentLocalVideoManager;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class LocalVideoLoadTask extends AsyncTask<Void, Void, List<VideoFileInfo>> {

    public final FragmentLocalVideoManager manager;
    public LocalVideoLoadTask(FragmentLocalVideoManager fragment) {
        this.manager = fragment;
    }

    @Override
    public List<VideoFileInfo> doInBackground(Void... params) {
        Dao<VideoFileInfo, Integer> dao = VideoFileInfo.getDao();
        List<VideoFileInfo> list = null;
        try {
            QueryBuilder<VideoFileInfo, Integer> queryBuilder = dao.queryBuilder();
            // Newest first by starttime, with no status filter, so rows in every status for the
            // logged-in user are returned.
            list = queryBuilder.orderBy("starttime", false).where()
                    .eq("uid", GlobalUserInfo.getUserInfo().getUserid()).query();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    VideoFileInfo info = list.get(i);
                    // The batch mode is read from the manager on the worker thread, once per item.
                    info.setBatch(FragmentLocalVideoManager.accessBatchMode(manager));
                    File file = new File(info.getLocalpath());
                    if (file.exists()) {
                        // The long length is cast to int, so files over Integer.MAX_VALUE bytes
                        // wrap; for example, 3,000,000,000 becomes -1,294,967,296.
                        info.setCurrentsize((int) file.length());
                    } else {
                        // A missing file marks only finished rows as FILE_DELETED; rows in any
                        // other status keep theirs, and nothing is written back through the dao.
                        if (info.getStatus() == VideoFileInfo.DOWLOAD_STATUS_FINISHED) {
                            info.setStatus(VideoFileInfo.DOWLOAD_STATUS_FILE_DELETED);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onPostExecute(List<VideoFileInfo> list) {
        // Cleared before the null check, so a failed query empties the list. The adapter is
        // notified either way.
        FragmentLocalVideoManager.accessVideoList(manager).clear();
        if (list != null) {
            FragmentLocalVideoManager.accessVideoList(manager).addAll(list);
        }
        FragmentLocalVideoManager.accessAdapter(manager).notifyDataSetChanged();
    }
}
