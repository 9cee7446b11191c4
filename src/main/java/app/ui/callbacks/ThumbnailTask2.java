/*
 * Extracts the first frame of the share screen's video as a thumbnail image. Once it is written,
 * the task records the path on the activity, shows it in the video view's thumbnail image, and
 * starts the cut step through runCutTask with that path.
 */
package app.ui.callbacks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.prilalio.cartools.activity.VideoCutShareActivity;
import com.prilalio.cartools.bean.VideoFileInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ThumbnailTask2 extends AsyncTask<Void, Void, String> {

    public final VideoCutShareActivity activity;

    public ThumbnailTask2(VideoCutShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(String path) {
        if (!TextUtils.isEmpty(path)) {
            VideoCutShareActivity.setThumbnailPath(activity, path);
            ImageLoader.getInstance().displayImage("file://" + path, VideoCutShareActivity.getVideoView(activity).thumbImageView);
            VideoCutShareActivity.runCutTask(activity, path);
        }
    }

    @Override
    public String doInBackground(Void... params) {
        String path = VideoFileInfo.getCachFileThumbnailName(activity.mContext, System.currentTimeMillis() + "");
        // A seek of 0 takes the very first frame; the command is split on single spaces, so the
        // video path and thumbnail path must contain none.
        String cmd = "ffmpeg -ss " + 0 + " -i " + VideoCutShareActivity.getLocalPath(activity) + " -y -f image2 -vframes 1 " + path;
        String[] commands = cmd.split(" ");
        int command_num = commands.length;
        VideoCutShareActivity.getFfmpegCore(activity).ffmpegcore(command_num, commands);

        // The path is returned whether or not ffmpeg wrote the file.
        return path;
    }
}
