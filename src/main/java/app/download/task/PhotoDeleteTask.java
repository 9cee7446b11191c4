/*
 * Removes photo records and their local files off the main thread, then tells the sync manager's
 * listeners which photos went away. Each photo's row is matched on both the current user's uid and
 * the photo's source path. The file at the photo's local path is deleted even when the row delete
 * throws.
 */
package app.download.task;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.PhotoInfo;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

public class PhotoDeleteTask extends AsyncTask<List<PhotoInfo>, Void, List<PhotoInfo>> {

    public final PhotoSyncManager syncManager;

    public PhotoDeleteTask(PhotoSyncManager manager) {
        syncManager = manager;
    }


    @Override
    public List<PhotoInfo> doInBackground(List<PhotoInfo>... params) {
        List<PhotoInfo> photolist = params[0];
        Dao<PhotoInfo, Integer> dao = PhotoInfo.getDao();

        for (int i = 0; i < photolist.size(); i++) {

            PhotoInfo photo = photolist.get(i);

            DeleteBuilder<PhotoInfo, Integer> deleteBuilder = dao.deleteBuilder();
            try {
                deleteBuilder.where().eq("uid", GlobalUserInfo.getUserInfo().getUserid())
                        .and().eq("srcPath", photo.getSrcPath());
                deleteBuilder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            File file = new File(photo.getLocalpath());
            file.delete();
        }

        // The same list goes unchanged to onPostExecute, which runs on the main thread.
        return photolist;
    }

    @Override
    public void onPostExecute(List<PhotoInfo> photolist) {
        // Runs on the main thread, so listeners may update views. Each registered listener
        // receives the whole list.
        for (int i = 0; i < syncManager.listeners.size(); i++) {
            syncManager.listeners.get(i).onPhotosRemoved(photolist);
        }
    }
}
