/*
 * Grabs a single frame of the cut menu's video at a given offset as a JPEG and opens it in the
 * picture browser. onPreExecute shows a progress dialog with the cutting message, doInBackground
 * runs ffmpeg through the activity's core and builds a PhotoInfo for the new file, and
 * onPostExecute closes the dialog and either opens the image and passes it to saveThumbnailFor or
 * shows a failure toast.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.PictureBrowserActivity;
import com.prilalio.cartools.activity.VideoCutMenuActivity;
import com.prilalio.cartools.bean.PhotoInfo;
import com.prilalio.kkcar.R;

import java.io.File;

import app.util.ToastUtil;

public class CutPhotoTask extends AsyncTask<Integer, Void, PhotoInfo> {

    public final VideoCutMenuActivity activity;
    public final int seekSeconds;

    public CutPhotoTask(VideoCutMenuActivity activity, int seekSeconds) {
        this.activity = activity;
        this.seekSeconds = seekSeconds;
    }

    @Override
    public PhotoInfo doInBackground(Integer... params) {
        // Each run gets a new cache name from the current time in ms, placed under the photo local
        // path.
        String cacheName =PhotoInfo.getLocalPath(activity.mContext) + File.separator
                +"cut"+ System.currentTimeMillis() + ".jpg";
        String cmd = "ffmpeg -ss " + seekSeconds + " -i " + VideoCutMenuActivity.getVideoInfo(activity).getLocalpath() + " -y -f image2 -vframes 1 " + cacheName;
        // The command is split on single spaces into the argument array, so the video path and
        // cache path must not contain spaces; the token count is passed alongside as the argument
        // count.
        String[] commands = cmd.split(" ");
        int command_num = commands.length;
        VideoCutMenuActivity.getFFmpegCore(activity).ffmpegcore(command_num, commands);
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setLocalpath(cacheName);
        // Photo time is the video's start time in ms plus the offset: a start of 1,000,000 with
        // seekSeconds 5 gives 1,005,000.
        photoInfo.setTime(VideoCutMenuActivity.getVideoInfo(activity).getStarttime() + seekSeconds * 1000);
        photoInfo.setUid(GlobalUserInfo.getUserInfo().getUserid());
        photoInfo.setStatus(PhotoInfo.DOWNLOAD_FINISH);
        photoInfo.setSrcPath("" + System.currentTimeMillis());
        File file = new File(cacheName);
        // Success is judged only by the output file existing; when ffmpeg wrote nothing the task
        // returns null and onPostExecute shows the failure toast.
        if (!file.exists())
            return null;
        photoInfo.setFileSize(file.length());
        return photoInfo;
    }

    @Override
    public void onPostExecute(PhotoInfo photoInfo) {
        activity.mProgressDialog.dismiss();
        // An empty local path is handled the same way as a null result.
        if (photoInfo != null && !TextUtils.isEmpty(photoInfo.getLocalpath())) {
            Intent picturebrowser = new Intent(activity.mContext, PictureBrowserActivity.class);
            picturebrowser.putExtra("path", photoInfo.getLocalpath());
            picturebrowser.putExtra("type", 1);
            activity.startActivity(picturebrowser);
            // The browser is started before saveThumbnailFor runs, both with the same local path.
            VideoCutMenuActivity.saveThumbnailFor(activity, photoInfo);
        } else {
            ToastUtil.showShortToast(activity.mContext, activity.getResources().getString(R.string.cut_thumb_failed));
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        activity.mProgressDialog.show();
        activity.mProgressDialog.setMessage(activity.getResources().getString(R.string.cutting_for_menu));

    }
}
