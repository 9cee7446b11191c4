/*
 * Stores the share screen's video record with a thumbnail path off the main thread and posts
 * "event_message_cut_video_success" with the stored record on the default EventBus; a failed
 * insert posts nothing.
 */
package app.ui.callbacks;

import android.os.AsyncTask;

import com.prilalio.cartools.activity.VideoCutShareActivity;
import com.prilalio.cartools.bean.VideoFileInfo;

import java.sql.SQLException;

import app.event.BusEvent;
import org.greenrobot.eventbus.EventBus;

public class SaveVideoInfoTask extends AsyncTask<String, Void, VideoFileInfo> {

    public final VideoCutShareActivity activity;

    public SaveVideoInfoTask(VideoCutShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public VideoFileInfo doInBackground(String... params) {
        VideoFileInfo info = null;
        try {
            // The thumbnail path from the first execute argument is written into the activity's
            // own video info object before the insert, so that object holds it even if the insert
            // fails.
            VideoCutShareActivity.getVideoInfo(activity).setLocalthumbnail(params[0]);
            info = (VideoFileInfo) VideoFileInfo.getDao().createIfNotExists(VideoCutShareActivity.getVideoInfo(activity));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void onPostExecute(VideoFileInfo videoInfo) {
        if (videoInfo != null)
            EventBus.getDefault().post(new BusEvent("event_message_cut_video_success", videoInfo));
    }
}
