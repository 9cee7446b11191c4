/*
 * Loads the current user's photo records from the database, newest id first, and sets each
 * record's current size from its local file's length. On the main thread the results are appended
 * to PhotoSyncManager's photo list without clearing it first, and then resumePending is called.
 */
package app.download.task;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.PhotoInfo;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LoadPhotoListTask extends AsyncTask<Void, Void, List<PhotoInfo>> {
    public final PhotoSyncManager photoSyncManager;
    public LoadPhotoListTask(PhotoSyncManager photoSyncManager){
        this.photoSyncManager=photoSyncManager;
    }
    @Override
    public List<PhotoInfo> doInBackground(Void... params) {
        Dao<PhotoInfo, Integer> dao = PhotoInfo.getDao();
        List<PhotoInfo> list = new ArrayList<>();
        // The list starts empty, so if the query fails onPostExecute still gets an empty list to
        // add.
        try {
            QueryBuilder<PhotoInfo, Integer> queryBuilder = dao
                    .queryBuilder();
            queryBuilder.orderBy("id", false);

            queryBuilder.where().eq("uid", GlobalUserInfo.getUserInfo().getUserid());


            list = queryBuilder.query();

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    PhotoInfo info=list.get(i);
                    File file = new File(info.getLocalpath());

                    // 以本地文件的实际长度作为已下载大小
                    if (file.exists()) {
                        long length = file.length();
                        // The length is cast to int; a missing file leaves the stored current size
                        // as it was.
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
    public void onPostExecute(List<PhotoInfo> result) {
        photoSyncManager.getPhotos().addAll(result);

        photoSyncManager.resumePending();

    }
}
