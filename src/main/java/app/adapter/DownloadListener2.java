package app.adapter;

import java.util.List;

/**
 * Told by DownloadManager about the recorder's video downloads, keyed by file name.
 */
public interface DownloadListener2 {

    void setDownloadStatus(String fileName, int status);

    void onDeleteDownload(List<String> fileNames);

    void onDownloadProgress(String fileName, int currentSize);

    void setFileSize(String fileName, int fileSize);
}
