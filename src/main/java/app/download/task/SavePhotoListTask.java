/*
 * Inserts a batch of photo records off the main thread, then on the main thread starts uploads for
 * the batch and appends it to PhotoSyncManager's photo list.
 */
package app.download.task;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.bean.PhotoInfo;

import java.sql.SQLException;
import java.util.List;

public class SavePhotoListTask extends AsyncTask<List<PhotoInfo>, Void, List<PhotoInfo>> {
    public final PhotoSyncManager photoSyncManager;
    public SavePhotoListTask(PhotoSyncManager photoSyncManager){
        this.photoSyncManager=photoSyncManager;
    }
    @Override
    public List<PhotoInfo> doInBackground(List<PhotoInfo>... params) {
        List<PhotoInfo> mList = params[0];

        Dao<PhotoInfo, Integer> dao = PhotoInfo.getDao();
        for (int i = 0; i < mList.size(); i++) {
            PhotoInfo mImg = mList.get(i);
            try {
                // createIfNotExists skips a record whose id already has a row. A failed insert is
                // only printed, and that photo still stays in the returned list.
                dao.createIfNotExists(mImg);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mList;
    }

    @Override
    public void onPostExecute(List<PhotoInfo> result) {
        photoSyncManager.startUploadsFor(result);

        photoSyncManager.getPhotos().addAll(result);
    }
}
