/*
 * Downloads one photo to its local path in the background, resuming from however many bytes the
 * local file already holds. Progress is kept in the PhotoInfo and written to the database by
 * saveProgressToDb. On finish the task publishes PhotoSyncManager's start code; on a server 500 or
 * an I/O failure it publishes CODE_STOP. onProgressUpdate then runs on the main thread: for either
 * code it removes the task from PhotoSyncManager's task map, and for a finished download it also
 * tells each PhotoListener.
 */
package app.download.task;

import android.os.AsyncTask;

import app.net.ApiUrls;
import app.util.Md5Util;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.prilalio.cartools.GlobalUserInfo;
import com.prilalio.cartools.bean.PhotoInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;

/**
 * 后台下载图片
 */
public class DownloadPhotoTask extends AsyncTask<PhotoInfo, Integer, Void> {
    public final PhotoSyncManager photoSyncManager;
    public DownloadPhotoTask(PhotoSyncManager photoSyncManager){
        this.photoSyncManager=photoSyncManager;
    }
    public HttpURLConnection connection = null;
    public RandomAccessFile fileAccess ;
    public PhotoInfo info = null;


    /**
     * Stores the local file's current length as fileSize, then writes status and fileSize to every
     * row of the current user with this photo's srcPath. A database error is only printed.
     */
    public final void saveProgressToDb() {
        Dao<PhotoInfo, Integer> dao = PhotoInfo.getDao();
        try {

            UpdateBuilder<PhotoInfo, Integer> ub = dao
                    .updateBuilder();

            File file = new File(info.getLocalpath());

            if (file.exists()) {
                long length = file.length();
                info.setFileSize(length);
            }

            ub.where().eq("uid", GlobalUserInfo.getUserInfo().getUserid()).and().eq("srcPath", info.getSrcPath());

            ub.updateColumnValue("status", info.getStatus());
            ub.updateColumnValue("fileSize", info.getFileSize());
            ub.update();

        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    @Override
    public Void doInBackground(PhotoInfo... infos) {
        info = infos[0];

        InputStream inputSteam = null;
        try {
            // A source path containing "http" is used as a full URL; any other path is appended to
            // the server base URL.
            if (info.getSrcPath().contains("http")) {
                connection = (HttpURLConnection) new URL(info.getSrcPath()).openConnection();
            } else {
                connection = (HttpURLConnection) new URL(ApiUrls.serverBaseUrl + info
                        .getSrcPath()).openConnection();
            }

            fileAccess = new RandomAccessFile(info.getLocalpath(), "rw");

            // This is the resume point. For example, a 3000-byte partial file gives a current size
            // of 3000, a write position of 3000 and the header "bytes=3000-", so the server sends
            // only the rest.
            info.setCurrentsize((int) fileAccess.length());

            fileAccess.seek(info.getCurrentsize());

            // The header is set before getResponseCode opens the connection, because request
            // properties cannot be added after that.
            connection.setRequestProperty("range", "bytes=" + info.getCurrentsize() + "-");


            // HTTP 500 is treated as the file being gone: the record is marked
            // DOWNLOAD_FILE_DELETED and saved before CODE_STOP is published.
            if (connection.getResponseCode() == 500) {
                connection.disconnect();
                fileAccess.close();
                info.setStatus(PhotoInfo.DOWNLOAD_FILE_DELETED);
                saveProgressToDb();
                publishProgress(new Integer[]{PhotoSyncManager.CODE_STOP, 0});
                return null;
            }
            inputSteam = connection.getInputStream();

            byte[] buff = new byte[1024];
            int len = -1;
            while ((len = inputSteam.read(buff, 0, buff.length)) > 0) {
                // A cancelled task closes its resources and returns without changing the status or
                // publishing, so the partial file stays for a later resume.
                if (this.isCancelled()) {
                    connection.disconnect();
                    if (inputSteam != null) {
                        inputSteam.close();
                    }

                    if(fileAccess!=null) {
                        fileAccess.close();
                    }
                    return null;
                }

                fileAccess.write(buff, 0, len);


                info.setCurrentsize(info.getCurrentsize()
                        + len);


            }

            connection.disconnect();
            if (inputSteam != null) {
                inputSteam.close();
            }

            if(fileAccess!=null){
                fileAccess.close();
            }


            // A photo is marked finished only after its stream has been read to the end.
            info.setStatus(PhotoInfo.DOWNLOAD_FINISH);


            saveProgressToDb();
            publishProgress(new Integer[]{PhotoSyncManager.getStartCode(), 0});


        } catch (MalformedURLException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
            if(fileAccess!=null){
                try {
                    fileAccess.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (inputSteam != null) {
                try {
                    inputSteam.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // An I/O error also ends as DOWNLOAD_FILE_DELETED with CODE_STOP, the same as a server
            // 500.
            info.setStatus(PhotoInfo.DOWNLOAD_FILE_DELETED);
            saveProgressToDb();
            publishProgress(new Integer[]{PhotoSyncManager.CODE_STOP, 0});

        }
        return null;
    }


    @Override
    public void onProgressUpdate(Integer... values) {
        int i=0;
        // values[1] is always 0 here and only the code in values[0] is used. In both branches the
        // task is looked up by the MD5 of srcPath.
        if (values[0] == PhotoSyncManager.getStartCode()) {
            String key = Md5Util.md5(info
                    .getSrcPath());
            AsyncTask<PhotoInfo, Integer, Void> existTask = photoSyncManager.getTasks().get(key);
            if (existTask != null) {
                photoSyncManager.getTasks().remove(key);
            }

            // 下载完成后通知所有监听者
            for (i = 0; i <  photoSyncManager.getListeners().size(); i++) {
                PhotoSyncManager.PhotoListener mListener=photoSyncManager.getListeners().get(i);
                mListener.onPhotoChanged(info);
            }

        } else if (values[0] == PhotoSyncManager.CODE_STOP) {


            String key = Md5Util.md5(info
                    .getSrcPath());
            AsyncTask<PhotoInfo, Integer, Void> existTask = photoSyncManager.getTasks().get(key);
            if (existTask != null) {
                photoSyncManager.getTasks().remove(key);
            }
        }

    }
}
