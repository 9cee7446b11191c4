/*
 * Keeps the in-memory list of photos being synced and one background transfer task per photo,
 * keyed by the MD5 of its source path. A single shared instance starts loading the photo list when
 * it is built and subscribes to the event bus. Whenever a Wi-Fi connected event arrives and the
 * device is on Wi-Fi, it restarts transfers. Removal, status sync and saving all work against the
 * shared photos list, while database work runs on the thread pool. PhotoDeleteTask notifies the
 * listeners registered here once removal finishes. clear drops the instance and unregisters it
 * from the bus.
 */
package app.download.task;

import android.content.Context;
import android.os.AsyncTask;

import com.prilalio.cartools.bean.PhotoInfo;

import app.util.Md5Util;
import app.util.WifiUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.event.BusEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoSyncManager {

    /**
     * Set lazily by getInstance and reset to null by clear.
     */
    public static PhotoSyncManager instance;

    public Context mContext;

    public List<PhotoInfo> photos = new ArrayList<>();

    public List<PhotoListener> listeners = new ArrayList<>();

    /**
     * The key is Md5Util.md5 of the photo's source path, so one task is tracked per path.
     * startUploads replaces an entry whose task has finished or been cancelled.
     */
    public Map<String, AsyncTask<PhotoInfo, Integer, Void>> tasks;

    public static final Integer CODE_START = 100;

    public static final Integer CODE_STOP = 101;

    /**
     * Loading starts before the bus registration. Every construction registers a subscriber, which
     * only clear removes.
     */
    public PhotoSyncManager(Context context) {
        this.mContext = context;
        tasks = new HashMap<>();
        loadPendingPhotos();
        EventBus.getDefault().register(this);
    }

    public static Integer getStartCode() {
        return CODE_START;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    public List<PhotoListener> getListeners() {
        return listeners;
    }

    public Map<String, AsyncTask<PhotoInfo, Integer, Void>> getTasks() {
        return tasks;
    }

    public void startUploadsFor(List<PhotoInfo> photos) {
        startUploads(photos);
    }

    public void resumePending() {
        resumeUploads();
    }

    /**
     * Double-checked creation. The first caller's context is kept, and contexts passed on later
     * calls are ignored.
     */
    public static PhotoSyncManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PhotoSyncManager.class) {
                if (instance == null) {
                    instance = new PhotoSyncManager(context);
                }
            }
        }
        return instance;
    }

    public final AsyncTask<PhotoInfo, Integer, Void> createUploadTask() {
        return new DownloadPhotoTask(this);
    }

    /**
     * Does nothing when the device is off Wi-Fi. On Wi-Fi, every tracked task is cancelled and the
     * map emptied first. startUploads then creates a new task for each photo still marked
     * downloading instead of skipping it as already running.
     */
    public final void resumeUploads() {
        if (WifiUtil.isDeviceWifiConnected(mContext)) {
            cancelAllTasks();
            startUploads(photos);
        }
    }

    public final void cancelAllTasks() {
        Iterator<Map.Entry<String, AsyncTask<PhotoInfo, Integer, Void>>> iterator = tasks.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, AsyncTask<PhotoInfo, Integer, Void>> next = iterator.next();
            AsyncTask<PhotoInfo, Integer, Void> task = next.getValue();
            // cancel(true) may interrupt the worker thread. The map is cleared after the loop
            // rather than having entries removed during iteration.
            task.cancel(true);
        }

        tasks.clear();
    }

    /**
     * For each photo, cancels and forgets its task and drops its first unfinished in-memory entry.
     * It then hands the whole list to DeletePhotoTask on the thread pool.
     */
    public void removePhotos(List<PhotoInfo> photos) {
        for (int i = 0; i < photos.size(); i++) {
            PhotoInfo photo = photos.get(i);
            String key = Md5Util.md5(photo.getSrcPath());
            AsyncTask<PhotoInfo, Integer, Void> task = tasks.get(key);

            if (task != null) {
                task.cancel(true);
                tasks.remove(key);
            }

            for (int j = 0; j < this.photos.size(); j++) {
                PhotoInfo uploadPhoto = this.photos.get(j);
                // An entry with the same path that is DOWNLOAD_FINISH stays in the list. break
                // stops the scan right after the removal, so the loop never walks the shifted
                // list.
                if (photo.getSrcPath().equals(uploadPhoto.getSrcPath()) && uploadPhoto.getStatus() != PhotoInfo.DOWNLOAD_FINISH) {
                    this.photos.remove(uploadPhoto);
                    break;
                }
            }
        }

        new DeletePhotoTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photos);
    }

    /**
     * Copies the status of the first in-memory photo with the same source path onto each given
     * photo, changing those objects in place. A photo with no match keeps its own status.
     */
    public void syncStatus(List<PhotoInfo> photos) {
        for (int i = 0; i < photos.size(); i++) {
            PhotoInfo photo = photos.get(i);
            for (int j = 0; j < this.photos.size(); j++) {
                PhotoInfo uploadPhoto = this.photos.get(j);
                if (uploadPhoto.getSrcPath().equals(photo.getSrcPath())) {
                    photo.setStatus(uploadPhoto.getStatus());
                    break;
                }
            }
        }
    }

    public void savePhotos(List<PhotoInfo> photos) {
        new SavePhotoListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photos);
    }

    public final void startUploads(List<PhotoInfo> photos) {
        for (int i = 0; i < photos.size(); i++) {
            PhotoInfo photo = photos.get(i);
            // Only photos marked DOWNLOAD_DOWNLOADING get a task.
            if (photo.getStatus() == PhotoInfo.DOWNLOAD_DOWNLOADING) {
                String key = Md5Util.md5(photo.getSrcPath());
                AsyncTask<PhotoInfo, Integer, Void> running = tasks.get(key);
                // Example: if the key maps to a RUNNING task that is not cancelled, the photo is
                // skipped. If that task is FINISHED or cancelled, a new task replaces it in the
                // map.
                if (running != null && running.getStatus() != AsyncTask.Status.FINISHED && !running.isCancelled()) {
                    continue;
                }
                AsyncTask<PhotoInfo, Integer, Void> task = createUploadTask();
                tasks.put(key, task);
                // The thread pool executor lets several photos transfer at once instead of queuing
                // on AsyncTask's serial default.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photo);
            }
        }
    }

    public final void loadPendingPhotos() {
        new LoadPhotoListTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Tasks are cancelled before the list is emptied. Nulling instance lets the next getInstance
     * build a fresh manager that reloads the list and registers again.
     */
    public void clear() {
        cancelAllTasks();
        photos.clear();
        instance = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * The message string must match exactly; any other message is ignored.
     */
    @Subscribe
    public void onEvent(BusEvent event) {
        if (event.message.equals("event_message_connect_wifi_success")) {
            resumeUploads();
        }
    }

    /**
     * Unlike removePhotos, this removes the first matching entry whatever its status and does not
     * cancel tasks. PhotoDeleteTask then deletes the rows and files and notifies the listeners.
     */
    public void deletePhotosFromDb(List<PhotoInfo> photolist) {

        for (int i = 0; i < photolist.size(); i++) {
            PhotoInfo photo = photolist.get(i);
            for (int j = 0; j < photos.size(); j++) {
                PhotoInfo uploadPhoto = photos.get(j);
                if (photo.getSrcPath().equals(uploadPhoto.getSrcPath())) {
                    photos.remove(uploadPhoto);
                    break;
                }
            }
        }

        new PhotoDeleteTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, photolist);
    }

    public void addListener(PhotoListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PhotoListener listener) {
        listeners.remove(listener);
    }

    /**
     * PhotoDeleteTask calls onPhotosRemoved on the main thread with the list it was given.
     */
    public interface PhotoListener {
        void onPhotoChanged(PhotoInfo photoInfo);

        void onPhotosRemoved(List<PhotoInfo> photolist);
    }
}
