/*
 * Persists one PhotoInfo, taken from the first execute argument, off the main thread and announces
 * the stored object on the default EventBus as "event_message_cut_video_photo_success", so
 * subscribers can react without a reference to this activity.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.j256.ormlite.dao.Dao;
import com.prilalio.cartools.activity.VideoCutMenuActivity;
import com.prilalio.cartools.bean.PhotoInfo;

import java.sql.SQLException;

import app.event.BusEvent;
import org.greenrobot.eventbus.EventBus;

public class SavePhotoTask extends AsyncTask<PhotoInfo, Void, PhotoInfo> {

    public final VideoCutMenuActivity activity;

    public SavePhotoTask(VideoCutMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public PhotoInfo doInBackground(PhotoInfo... params) {
        PhotoInfo photoInfo = params[0];
        Dao<PhotoInfo, Integer> dao = PhotoInfo.getDao();
        PhotoInfo info = null;
        try {
            // createIfNotExists inserts only when no row with the same id exists and returns the
            // stored object either way; a SQLException leaves info null.
            info = dao.createIfNotExists(photoInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void onPostExecute(PhotoInfo photoInfo) {
        // The event is posted only when saving succeeded.
        if (photoInfo == null) {
            return;
        }
        EventBus.getDefault().post(new BusEvent("event_message_cut_video_photo_success", photoInfo));
    }
}
