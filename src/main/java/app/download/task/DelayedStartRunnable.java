/*
 * Runnable that LoadVideoListTask posts after a delay; when run, it starts pending video downloads
 * through the task's DownloadManager.
 */
package app.download.task;

public class DelayedStartRunnable implements Runnable {
    public final LoadVideoListTask loadTask;

    public DelayedStartRunnable(LoadVideoListTask loadTask){
        this.loadTask=loadTask;
    }
    @Override
    public void run() {
        loadTask.downloadManager.startDownloads();
    }
}
