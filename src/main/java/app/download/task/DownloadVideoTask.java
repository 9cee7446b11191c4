/*
 * Downloads one video file to its local path in the background and reports to DownloadManager
 * through numbered progress codes. doInBackground publishes the total size when it is unknown, the
 * current size in batches of about 40 KB, completion, or a server error. onProgressUpdate, on the
 * main thread, turns each code into a record update, a SaveVideoTask write and a listener
 * callback. On completion or a server error it also removes the task from runningTasks by the MD5
 * of the file name.
 */
package app.download.task;

import android.os.AsyncTask;

import app.event.BusEvent;
import app.net.ApiUrls;
import app.util.Md5Util;
import com.prilalio.cartools.bean.VideoFileInfo;
import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 后台下载视频
 */
public class DownloadVideoTask extends AsyncTask<VideoFileInfo, Integer, Void> {
    public final DownloadManager downloadManager;
    public DownloadVideoTask(DownloadManager downloadManager){
        this.downloadManager=downloadManager;
    }
    public HttpURLConnection connection = null;
    public VideoFileInfo info = null;


    @Override
    public Void doInBackground(VideoFileInfo... infos) {
        info = infos[0];
        RandomAccessFile fileAccess = null;

        int downloadSize = 0;
        InputStream inputSteam = null;
        try {
            connection = (HttpURLConnection) new URL(ApiUrls.serverBaseUrl + info
                    .getOrgpath()).openConnection();


            fileAccess = new RandomAccessFile(info.getLocalpath(), "rw");
            // Bytes already in the local file count as downloaded, and the write position moves to
            // the end of them.
            info.setCurrentsize((int) fileAccess.length());


            fileAccess.seek(info.getCurrentsize());
            // A size of 0 means the total is unknown. The file is truncated and fetched whole
            // without a range header, and getContentLength, which opens the connection, supplies
            // the size. A negative length is not published.
            if (info.getSize() == 0) {
                fileAccess.setLength(0);
                info.setCurrentsize(0);
                int size = connection.getContentLength();
                if (size >= 0) {
                    publishProgress(new Integer[]{1, size});
                }

            } else {

                // With a known size the download resumes from the local length, for example
                // "bytes=52000-". The header has to be set here, before getResponseCode opens the
                // connection.
                connection.setRequestProperty("range", "bytes="
                        + info.getCurrentsize() + "-");
            }


            if (connection.getResponseCode() == 500) {
                connection.disconnect();
                fileAccess.close();
                publishProgress(new Integer[]{101, null});
                return null;
            }
            inputSteam = connection.getInputStream();

            byte[] buff = new byte[1024];
            int len = -1;
            while ((len = inputSteam.read(buff, 0, buff.length)) > 0) {
                // On cancel the partial file is kept and nothing is published, so a later task
                // resumes from its length.
                if (this.isCancelled()) {
                    connection.disconnect();
                    if (inputSteam != null) {
                        inputSteam.close();
                    }
                    fileAccess.close();

                    return null;
                }

                fileAccess.write(buff, 0, len);

                // downloadSize counts bytes written since the last report; info's current size
                // moves forward only when a report is made.
                downloadSize += len;

                // 每累计约40KB或接近文件末尾时上报一次进度
                if (downloadSize >= 40720 || info.getCurrentsize()
                        + downloadSize + 40720 >= info.getSize()) {
                    // Example with 1024-byte reads from 0 of 1,000,000 bytes: forty reads give
                    // 40,960, which is at least 40,720, so a report is made. Near the end, at
                    // 950,000 with 10,240 pending, 950,000 + 10,240 + 40,720 is at least
                    // 1,000,000, so each further read is reported.
                    info.setCurrentsize(info.getCurrentsize()
                            + downloadSize);
                    downloadSize = 0;

                    publishProgress(new Integer[]{2, info.getCurrentsize()});
                }
            }

            connection.disconnect();
            if (inputSteam != null) {
                inputSteam.close();
            }
            fileAccess.close();
            // Completion is published only after the stream has ended and the file is closed.
            publishProgress(new Integer[]{3, 0});

        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (IOException e) {

            // An I/O error only closes the resources; the record's status stays as it was and
            // nothing is published.
            e.printStackTrace();
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (inputSteam != null) {
                    inputSteam.close();
                }
                if (fileAccess != null) {
                    fileAccess.close();
                }
            } catch (IOException ignored) {
            }

        }
        return null;
    }


    // 1: 文件大小, 2: 下载进度, 3: 下载完成, 101: 服务器错误
    @Override
    public void onProgressUpdate(Integer... values) {
        // Runs on the main thread. Sizes and statuses are written back through persistVideo before
        // listeners are told. Completion and server error also stamp the current time, and only
        // completion posts the success event on the EventBus.
        if (values[0] == 1) {
            info.setSize(values[1]);

            downloadManager.persistVideo(info);
            downloadManager.setFileSize(info.getFilename(), info.getSize());

        } else if (values[0] == 2) {

            downloadManager.onDownloadProgress(info.getFilename(), info.getCurrentsize());
            if (downloadManager.progressCounter > 30) {
                downloadManager.progressCounter = 0;

            } else {
                downloadManager.progressCounter++;
            }


        } else if (values[0] == 3) {
            String key = Md5Util.md5(info
                    .getFilename());
            AsyncTask<VideoFileInfo, Integer, Void> existTask = downloadManager.runningTasks.get(key);
            if (existTask != null) {
                existTask.cancel(true);
                downloadManager.runningTasks.remove(key);
            }
            info.setTimestamp(System.currentTimeMillis());
            info.setStatus(VideoFileInfo.DOWLOAD_STATUS_FINISHED);
            downloadManager.persistVideo(info);
            downloadManager.setDownloadStatus(info.getFilename(), info.getStatus());

            EventBus.getDefault().post(new BusEvent("event_message_download_file_success", info));

        } else if (values[0] == 101) {


            String key = Md5Util.md5(info
                    .getFilename());
            AsyncTask<VideoFileInfo, Integer, Void> existTask = downloadManager.runningTasks.get(key);
            if (existTask != null) {
                existTask.cancel(true);
                downloadManager.runningTasks.remove(key);
            }
            info.setTimestamp(System.currentTimeMillis());
            info.setStatus(VideoFileInfo.DOWLOAD_STATUS_FILE_DELETED);
            downloadManager.persistVideo(info);
            downloadManager.setDownloadStatus(info.getFilename(), info.getStatus());

        }

    }
}
