/*
 * Updates one stored video info row from the given object on a background thread. Errors are
 * printed, and nothing is reported back to the fragment.
 */
package app.fragment.tasks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.bean.VideoInfo;
import com.prilalio.cartools.fragment.FragmentVideoDetailInfo;

import java.sql.SQLException;

public class VideoInfoUpdateTask extends AsyncTask<VideoInfo, Void, Void> {

    public final FragmentVideoDetailInfo fragment;

    public VideoInfoUpdateTask(FragmentVideoDetailInfo fragment) {
        this.fragment = fragment;
    }

    @Override
    public Void doInBackground(VideoInfo... params) {
        VideoInfo info = params[0];
        Dao<VideoInfo, Integer> dao = VideoInfo.getDao();
        dao.updateBuilder();
        try {
            // dao.update writes all of info's fields to the row matched by its id.
            dao.update(info);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
