package app.image;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class FileScanTask implements Runnable {
    public final PhotoPicker photoPicker;
    /**
     * Raw list that must hold only File objects and support Iterator.remove. Missing or empty
     * files are removed from it in place.
     */
    public final List files;

    public FileScanTask(PhotoPicker photoPicker, List files) {
        this.photoPicker = photoPicker;
        this.files = files;
    }

    /**
     * Drops missing or empty files from the list, hands the rest to the picker
     * and then posts the completion task.
     */
    @Override public void run() {
        Iterator iter = files.iterator();
        while (iter.hasNext()){
            File file = (File) iter.next();
            if (!file.exists() || file.length() == 0) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // files.remove would cause mid-loop.
                iter.remove();
            } else {
                photoPicker.processFilePath(file.getPath());
            }
        }
        PhotoPicker.getHandler(photoPicker).post(new ScanCompleteTask(this));
    }
}
