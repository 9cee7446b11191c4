// Stands in for the photo picker library's picker (its FileScanTask and ScanCompleteTask are in this package):
// keeps the photos picked for one screen. pick() opens me.iwf.photopicker.PhotoPickerActivity; the paths it
// returns are scanned off the main thread by FileScanTask (each readable file gets a thumbnail through
// processFilePath) and ScanCompleteTask adds them to scannedFiles on the main thread and tells the ScanListener.
// preview() opens PhotoPagerActivity, whose result keeps only the photos not deleted there.
package app.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPickerActivity;
import photo.picker.core.view.PhotoPickerInit;

public class PhotoPicker {

    public static final int REQUEST_PICK = 0x5a1;
    public static final int REQUEST_PREVIEW = 0x5a2;

    /** Told about the files a scan added (not called when a scan adds none). */
    public interface ScanListener {
        void onFilesScanned(List files);
    }

    public final String tag;
    public final Activity activity;
    /**
     * The picked photos (File objects) in pick order.
     */
    public final List scannedFiles = new ArrayList();
    private final List<File> pendingFiles = new ArrayList<File>();
    private final Map<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ScanListener scanListener;
    private FileScanTask scanTask;
    private Runnable onChanged;

    /**
     * @param tag                key of this picker's photos in the saved state
     * @param savedInstanceState photos saved by onSaveInstanceState come back on the next refresh()
     */
    public PhotoPicker(String tag, Activity activity, Bundle savedInstanceState, ScanListener scanListener) {
        this.tag = tag;
        this.activity = activity;
        this.scanListener = scanListener;
        if (savedInstanceState != null && savedInstanceState.getStringArrayList(tag) != null) {
            for (String path : savedInstanceState.getStringArrayList(tag)) {
                pendingFiles.add(new File(path));
            }
        }
    }

    /** Runs after every change of the picked photos (set by the grid that shows them). */
    public void setOnChangedListener(Runnable onChanged) {
        this.onChanged = onChanged;
    }

    /** Scans the photos waiting to be added, unless a scan is running (it starts the next one when done). */
    public void refresh() {
        if (scanTask != null || pendingFiles.isEmpty()) {
            return;
        }
        List files = new ArrayList(pendingFiles);
        pendingFiles.clear();
        scanTask = new FileScanTask(this, files);
        new Thread(scanTask, "PhotoPicker-" + tag).start();
    }

    /** Opens the picker screen for up to maxCount more photos. */
    public void pick(int maxCount) {
        if (maxCount <= 0) {
            return;
        }
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    /** Opens the picked photos at position, where they can be deleted. */
    public void preview(int position) {
        Intent intent = new Intent(activity, PhotoPagerActivity.class);
        intent.putStringArrayListExtra(PhotoPagerActivity.EXTRA_PHOTOS, getSelectedPaths());
        intent.putExtra(PhotoPagerActivity.EXTRA_CURRENT_ITEM, position);
        activity.startActivityForResult(intent, REQUEST_PREVIEW);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_PICK && data != null) {
            List<String> paths = data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
            if (paths != null) {
                for (String path : paths) {
                    File file = new File(path);
                    if (!scannedFiles.contains(file) && !pendingFiles.contains(file)) {
                        pendingFiles.add(file);
                    }
                }
                refresh();
            }
        } else if (requestCode == REQUEST_PREVIEW) {
            // no data: the last photo was deleted there
            List<String> kept = data == null ? null : data.getStringArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS);
            Iterator iter = scannedFiles.iterator();
            while (iter.hasNext()) {
                File file = (File) iter.next();
                if (kept == null || !kept.contains(file.getPath())) {
                    iter.remove();
                }
            }
            notifyChanged();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        ArrayList<String> paths = getSelectedPaths();
        for (File file : pendingFiles) {
            paths.add(file.getPath());
        }
        outState.putStringArrayList(tag, paths);
    }

    /** The picked photos, as File objects. */
    public List<File> getSelectedPhotos() {
        return new ArrayList<File>(scannedFiles);
    }

    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        for (Object file : scannedFiles) {
            paths.add(((File) file).getPath());
        }
        return paths;
    }

    public void remove(File file) {
        if (scannedFiles.remove(file)) {
            notifyChanged();
        }
    }

    /** Runs on the scan thread for each readable file: decodes its thumbnail. */
    public void processFilePath(String path) {
        Bitmap thumbnail = BitmapDecoder.decodeSampledBitmap(path, PhotoPickerInit.getThumbnailSize(), PhotoPickerInit.getThumbnailSize());
        synchronized (thumbnails) {
            thumbnails.put(path, thumbnail);
        }
    }

    public Bitmap getThumbnail(File file) {
        synchronized (thumbnails) {
            return thumbnails.get(file.getPath());
        }
    }

    private void notifyChanged() {
        if (onChanged != null) {
            onChanged.run();
        }
    }

    /**
     * Static accessors used by FileScanTask and ScanCompleteTask.
     */
    public static Handler getHandler(PhotoPicker picker) {
        return picker.handler;
    }

    public static ScanListener getScanListener(PhotoPicker picker) {
        return picker.scanListener;
    }

    public static void setScanTask(PhotoPicker picker, FileScanTask task) {
        picker.scanTask = task;
    }

    /** A scan has ended: shows the result and scans what was picked meanwhile. */
    public static void onScanFinished(PhotoPicker picker) {
        picker.notifyChanged();
        picker.refresh();
    }
}
