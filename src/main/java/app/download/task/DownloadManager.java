/*
 * Keeps the in-memory list of video download records and the running download task for each, and
 * relays download events to registered DownloadListener2 listeners. Creating the manager registers
 * it on the default EventBus and starts loading the list from the database. LoadVideoListTask then
 * fills videoList and, five seconds later, calls startDownloads. Each task started here is stored
 * in runningTasks under the MD5 of its file name, the key that pause, delete and completion use to
 * find and cancel it. Status changes are written back through SaveVideoTask, and DownloadVideoTask
 * reports size, progress and completion through the listener methods here.
 */
package app.download.task;

import android.content.Context;
import android.os.AsyncTask;

import app.adapter.DownloadListener2;
import app.event.BusEvent;
import app.util.GlobalLog;
import app.util.Md5Util;
import app.util.WifiUtil;
import com.prilalio.cartools.bean.EventInfo;
import com.prilalio.cartools.bean.VideoFileInfo;
import com.prilalio.cartools.bean.VideoInfo;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager implements DownloadListener2 {
    public Context mContext;

    public List<DownloadListener2> listeners;
    /**
     * DownloadVideoTask bumps this on each progress report and resets it to 0 once it passes 30,
     * so it cycles from 0 to 31.
     */
    public int progressCounter = 0;
    public static DownloadManager instance = null;
    public Map<String, AsyncTask<VideoFileInfo, Integer, Void>> runningTasks;
    public static final String TAG = "f";
    public List<VideoFileInfo> videoList;

    /**
     * The first call creates the manager with the given context; later calls return that instance
     * and ignore their argument.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    public DownloadManager(Context context) {
        this.mContext = context;
        // Deletes remove tasks from a background thread while the main thread adds them.
        runningTasks = new ConcurrentHashMap<>();
        videoList = new ArrayList<>();
        listeners = new ArrayList<>();
        EventBus.getDefault().register(this);

        loadVideoList();
    }

    public final AsyncTask<VideoFileInfo, Integer, Void> createDownloadTask() {
        AsyncTask<VideoFileInfo, Integer, Void> task = new DownloadVideoTask(this);
        return task;
    }

    /**
     * Returns at once without Wi-Fi. Otherwise all tasks in runningTasks are cancelled first, so
     * no old task is left under a key that is about to be reused. Each record still in
     * DOWLOAD_STATUS_DOWNLOAD then gets a fresh task, and DownloadVideoTask resumes it from the
     * local file's length, so bytes already on disk are kept.
     */
    public void startDownloads() {
        if (!WifiUtil.isDeviceWifiConnected(mContext)) {
            return;
        }

        GlobalLog.logVerbose(TAG, "startTask");
        cancelAllTasks();


        // 重新启动所有状态为1的下载
        for (int i = 0; i < videoList.size(); i++) {
            VideoFileInfo mVideoInfo = videoList.get(i);
            if (mVideoInfo.getStatus() == VideoFileInfo.DOWLOAD_STATUS_DOWNLOAD) {
                AsyncTask<VideoFileInfo, Integer, Void> existTask = createDownloadTask();

                String key = Md5Util.md5(mVideoInfo.getFilename());
                runningTasks.put(key, existTask);
                existTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR,
                        mVideoInfo);
                GlobalLog.logVerbose(TAG, "download:" + mVideoInfo.getFilename());
            }
        }

    }

    public void cancelAllTasks() {
        Iterator it = runningTasks.entrySet().iterator();

        while (it.hasNext()) {

            Map.Entry<String, AsyncTask<VideoFileInfo, Integer, Void>> entry = (Map.Entry<String, AsyncTask<VideoFileInfo, Integer, Void>>) it.next();
            AsyncTask<VideoFileInfo, Integer, Void> task = entry.getValue();
            // cancel(true) also interrupts the worker; DownloadVideoTask checks isCancelled after
            // each read and closes its connection and file.
            task.cancel(true);
        }

        /** 释放空间*/
        runningTasks.clear();
    }

    public void deleteDownloads(List<String> filenames) {
        DeleteDownloadTask task = new DeleteDownloadTask(this);
        // The delete runs on the shared thread pool, and the result comes back through
        // onDeleteDownload once DeleteDownloadTask finishes.
        task.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                filenames);
    }

    public final void loadVideoList() {
        LoadVideoListTask task = new LoadVideoListTask(this);
        // execute() uses AsyncTask's default serial executor, not the thread pool used for
        // downloads and saves.
        task.execute();
    }


    /**
     * Copies status, size and current size from the cached record with the same file name onto vi.
     * With no match vi is left unchanged, and if several records match, the last one wins. The two
     * methods below do the same for VideoInfo and EventInfo.
     */
    public void syncWithCache(VideoFileInfo vi) {
        for (int i = 0; i < videoList.size(); i++) {
            if (vi.getFilename().equals(videoList.get(i).getFilename())) {
                VideoFileInfo mVideoInfo = videoList.get(i);
                vi.setStatus(mVideoInfo.getStatus());
                vi.setSize(mVideoInfo.getSize());
                vi.setCurrentsize(mVideoInfo.getCurrentsize());
            }
        }
    }

    public void syncWithVideoInfo(VideoInfo vi) {
        for (int i = 0; i < videoList.size(); i++) {
            if (vi.getFilename().equals(videoList.get(i).getFilename())) {
                VideoFileInfo mVideoInfo = videoList.get(i);
                vi.setStatus(mVideoInfo.getStatus());
                vi.setSize(mVideoInfo.getSize());
                vi.setCurrentsize(mVideoInfo.getCurrentsize());
            }
        }
    }

    public void syncWithEventInfo(EventInfo vi) {
        for (int i = 0; i < videoList.size(); i++) {
            if (vi.getFilename().equals(videoList.get(i).getFilename())) {
                VideoFileInfo mVideoInfo = videoList.get(i);
                vi.setStatus(mVideoInfo.getStatus());
                vi.setSize(mVideoInfo.getSize());
                vi.setCurrentsize(mVideoInfo.getCurrentsize());
            }
        }
    }

    /**
     * Linear search by exact file name; returns the first match, or null if none.
     */
    public final VideoFileInfo findVideo(String fileName) {
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i).getFilename().equals(fileName)) {
                return videoList.get(i);
            }
        }
        return null;
    }

    /**
     * Asynchronous: the row is updated later on the thread pool, so callers carry on before it is
     * written.
     */
    public final void persistVideo(VideoFileInfo video) {
        SaveVideoTask task = new SaveVideoTask(this);

        task.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                video);
    }

    // 在状态1与2之间切换：暂停或继续下载
    public void toggleDownload(String fileName) {
        VideoFileInfo video = findVideo(fileName);
        if (video != null) {
            // Pausing persists and announces the new status before cancelling the task, so
            // listeners see the pause even when no task was running.
            if (video.getStatus() == VideoFileInfo.DOWLOAD_STATUS_DOWNLOAD) {

                String key = Md5Util.md5(fileName);

                video.setStatus(VideoFileInfo.DOWLOAD_STATUS_PAUSE);
                persistVideo(video);
                setDownloadStatus(video.getFilename(), video.getStatus());
                AsyncTask<VideoFileInfo, Integer, Void> task = runningTasks.get(key);
                if (task != null) {
                    task.cancel(true);
                    runningTasks.remove(key);
                }

            } else if (video.getStatus() == VideoFileInfo.DOWLOAD_STATUS_PAUSE) {

                if (video != null) {
                    video.setStatus(VideoFileInfo.DOWLOAD_STATUS_DOWNLOAD);
                    String key = Md5Util.md5(fileName);

                    persistVideo(video);
                    setDownloadStatus(video.getFilename(), video.getStatus());

                    // Resuming starts a new task instead of reusing the cancelled one, because an
                    // AsyncTask can be executed only once.
                    AsyncTask<VideoFileInfo, Integer, Void> existTask = createDownloadTask();

                    runningTasks.put(Md5Util.md5(video.getFilename()), existTask);
                    existTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            video);
                }
            } else if (video.getStatus() != VideoFileInfo.DOWLOAD_STATUS_FINISHED && video.getStatus() != VideoFileInfo.DOWLOAD_STATUS_UNDOWNLOAD) {
                video.getStatus();
            }
        }
    }

    public void addVideo(VideoFileInfo video) {
        // New records go to the front, matching the newest-first order that LoadVideoListTask
        // reads from the database. The download starts at once, without the Wi-Fi check that
        // startDownloads makes.
        videoList.add(0, video);
        AsyncTask<VideoFileInfo, Integer, Void> task = createDownloadTask();

        runningTasks.put(Md5Util.md5(video.getFilename()), task);
        task.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                video);
        setDownloadStatus(video.getFilename(), VideoFileInfo.DOWLOAD_STATUS_DOWNLOAD);
        EventBus.getDefault().post(new BusEvent("event_message_new_download_file", video));
    }

    public void addListener(DownloadListener2 listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener2 listener) {
        listeners.remove(listener);
    }

    @Override
    public void setDownloadStatus(String fileName, int status) {
        // This and the other listener events below are forwarded to each non-null registered
        // listener in list order.
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).setDownloadStatus(fileName, status);
            }
        }
    }

    @Override
    public void onDeleteDownload(List<String> filenames) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).onDeleteDownload(filenames);
            }
        }
    }

    @Override
    public void onDownloadProgress(String fileName, int status) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).onDownloadProgress(fileName, status);
            }
        }
    }

    @Override
    public void setFileSize(String fileName, int fileSize) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i) != null) {
                listeners.get(i).setFileSize(fileName, fileSize);
            }
        }
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        // Only a Wi-Fi connection event does work here, by restarting pending downloads; a delete
        // event is received and nothing is done.
        if (event.message.equals("event_message_delete_download_file")) {

        } else if (event.message.equals("event_message_connect_wifi_success")) {
            startDownloads();
        }
    }
}
