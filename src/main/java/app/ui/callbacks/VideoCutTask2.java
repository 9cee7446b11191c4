/*
 * Cuts a 20-second clip from the activity's video starting at getStartTime seconds, then opens
 * VideoCutShareActivity with the result and closes this screen. onPreExecute shows the cutting
 * dialog and logs a start time, doInBackground runs ffmpeg and fills a new VideoFileInfo, and
 * onPostExecute closes the dialog, logs the end time and passes the record on under "info".
 */
package app.ui.callbacks;

import android.content.Intent;
import android.os.AsyncTask;

import app.util.GlobalLog;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.activity.VideoCutActivitybk;
import com.prilalio.cartools.activity.VideoCutShareActivity;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.kkcar.R;

import java.io.File;

public class VideoCutTask2 extends AsyncTask<Void, Void, VideoFileInfo> {

    public final VideoCutActivitybk activity;

    public VideoCutTask2(VideoCutActivitybk activity) {
        this.activity = activity;
    }

    @Override
    public VideoFileInfo doInBackground(Void... params) {
        String path = VideoFileInfo.getCachFileName(activity.mContext, System.currentTimeMillis() + "");
        File pathFile = new File(path);
        // Any file already at the generated name is deleted first, so the size read after the cut
        // belongs to this run.
        if (pathFile.exists())
            pathFile.delete();

        // Output is limited to 20 seconds at 15 frames per second with a 1024k video bitrate; the
        // command is split on single spaces, so the source and target paths must contain none.
        String cmd = "ffmpeg -ss " + VideoCutActivitybk.getStartTime(activity) + " -i " + VideoCutActivitybk.getBkVideoInfo(activity).getLocalpath() + " -t 20 -r 15 -b:v 1024k " + path;
        String[] commands = cmd.split(" ");
        int command_num = commands.length;
        VideoCutActivitybk.getBkFFmpegCore(activity).ffmpegcore(command_num, commands);

        VideoFileInfo fileInfo = new VideoFileInfo();
        fileInfo.setLocalpath(path);
        // Times are in ms: a source starting at 1,000,000 with a start of 30 seconds gives
        // 1,030,000, and the end time then becomes 1,050,000.
        fileInfo.setStarttime(VideoCutActivitybk.getBkVideoInfo(activity).getStarttime() + VideoCutActivitybk.getStartTime(activity) * 1000);
        fileInfo.setEndtime(fileInfo.getStarttime() + 20 * 1000);
        fileInfo.setEventtype(VideoCutActivitybk.getBkVideoInfo(activity).getEventtype());
        fileInfo.setFilename(System.currentTimeMillis() + "");
        fileInfo.setUid(GlobalUserInfo.getUserInfo().getUserid());
        fileInfo.setTimestamp(System.currentTimeMillis());
        fileInfo.setStatus(VideoFileInfo.DOWLOAD_STATUS_FINISHED);

        File resultFile = new File(fileInfo.getLocalpath());
        // The size is set only when the output exists; the int cast holds for files under 2 GiB.
        if (pathFile.exists()) {
            fileInfo.setSize((int) resultFile.length());
        }

        return fileInfo;
    }

    @Override
    public void onPostExecute(VideoFileInfo videoInfo) {
        activity.mProgressDialog.dismiss();
        GlobalLog.logVerbose(VideoCutActivitybk.TAG, "end  :" + System.currentTimeMillis());
        Intent intent = new Intent(activity.mContext, VideoCutShareActivity.class);
        intent.putExtra("info", videoInfo);
        activity.startActivity(intent);
        // Finishing removes the cut screen, so going back from the share screen skips it.
        activity.finish();
    }

    @Override
    public void onPreExecute() {
        activity.mProgressDialog.show();
        activity.mProgressDialog.setMessage(activity.getResources().getString(R.string.cutting));
        super.onPreExecute();
        GlobalLog.logVerbose(VideoCutActivitybk.TAG, "start:" + System.currentTimeMillis());

    }
}
