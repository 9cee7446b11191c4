/*
 * Finishes a file scan on the picker's handler, where FileScanTask posts it. It adds the surviving
 * files to the picker's scanned list, notifies any scan listener only when some files remain, then
 * clears the picker's scan task and reports the scan finished.
 */
package app.image;

public class ScanCompleteTask implements Runnable {
    public final FileScanTask fileScanTask;

    public ScanCompleteTask(FileScanTask fileScanTask) {
        this.fileScanTask = fileScanTask;
    }

    @Override public void run() {
        fileScanTask.photoPicker.scannedFiles.addAll(fileScanTask.files);

        if (!fileScanTask.files.isEmpty() && PhotoPicker.getScanListener(fileScanTask.photoPicker) != null) {
            PhotoPicker.getScanListener(fileScanTask.photoPicker).onFilesScanned(fileScanTask.files);
        }

        PhotoPicker.setScanTask(fileScanTask.photoPicker, null);
        PhotoPicker.onScanFinished(fileScanTask.photoPicker);
    }
}
