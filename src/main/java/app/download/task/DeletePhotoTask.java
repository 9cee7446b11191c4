/*
 * Deletes photo records and their local files off the main thread, but only for photos whose
 * status is DOWNLOAD_DOWNLOADING; every other entry in the list is skipped.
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

public class DeletePhotoTask extends AsyncTask<List<PhotoInfo>, Void, Void> {
    public final PhotoSyncManager photoSyncManager;

    public DeletePhotoTask(PhotoSyncManager photoSyncManager){
        this.photoSyncManager=photoSyncManager;
    }
    @Override
    public Void doInBackground(List<PhotoInfo>... params)  {
        List<PhotoInfo> mList = params[0];


        Dao<PhotoInfo, Integer> dao = PhotoInfo.getDao();
        for (int i = 0; i < mList.size(); i++) {
            PhotoInfo mImg = mList.get(i);
            if(mImg.getStatus()==PhotoInfo.DOWNLOAD_DOWNLOADING) {
                DeleteBuilder<PhotoInfo, Integer> db = dao
                        .deleteBuilder();
                try {
                    // Rows are matched by the current user's id and the source path, so every row
                    // of that user with the same srcPath is deleted, not one row by id.
                    db.where().eq("uid", GlobalUserInfo.getUserInfo().getUserid()).and().eq("srcPath", mImg.getSrcPath());
                    db.delete();

                } catch (SQLException e) {

                    e.printStackTrace();
                    // When a delete fails, the loop moves on to the next photo and that photo's
                    // file stays on disk.
                    continue;
                }


                File file = new File(mImg.getLocalpath());

                // The file is removed only after the row delete succeeded.
                file.delete();
            }
        }
        return null;
    }

}
