/*
 * Queries the current user's finished photo downloads on a worker thread and marks each one with
 * the manager's batch mode and the state of its local file. On the main thread it then swaps the
 * results into the manager's photo list and refreshes the adapter.
 */
package app.fragment.tasks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.cartools.fragment.FragmentLocalPhotoManager;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class LocalPhotoLoadTask extends AsyncTask<Void, Void, List<PhotoInfo>> {

    public final FragmentLocalPhotoManager manager;

    public LocalPhotoLoadTask(FragmentLocalPhotoManager fragment) {
        this.manager = fragment;
    }

    @Override
    public List<PhotoInfo> doInBackground(Void... params) {
        Dao<PhotoInfo, Integer> dao = PhotoInfo.getDao();
        List<PhotoInfo> list = null;
        try {
            QueryBuilder<PhotoInfo, Integer> queryBuilder = dao.queryBuilder();
            // Newest first by time, limited to the logged-in user's rows whose status is
            // DOWNLOAD_FINISH.
            list = queryBuilder.orderBy("time", false).where()
                    .eq("uid", GlobalUserInfo.getUserInfo().getUserid())
                    .and().eq("status", PhotoInfo.DOWNLOAD_FINISH).query();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    PhotoInfo info = list.get(i);
                    // The batch mode is read from the manager on the worker thread, once per item.
                    info.setBatch(FragmentLocalPhotoManager.accessBatchMode(manager));
                    File file = new File(info.getLocalpath());
                    if (file.exists()) {
                        // The long length is cast to int, so files over Integer.MAX_VALUE bytes
                        // wrap; for example, 3,000,000,000 becomes -1,294,967,296.
                        info.setCurrentsize((int) file.length());
                    } else {
                        // Only the in-memory object changes; this task issues no dao update.
                        info.setStatus(PhotoInfo.DOWNLOAD_FILE_DELETED);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void onPostExecute(List<PhotoInfo> list) {
        // After a failed query the previous list is kept, but the adapter is still notified.
        if (list != null) {
            FragmentLocalPhotoManager.accessPhotoList(manager).clear();
            FragmentLocalPhotoManager.accessPhotoList(manager).addAll(list);
        }
        FragmentLocalPhotoManager.accessAdapter(manager).notifyDataSetChanged();
    }
}
