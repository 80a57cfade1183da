/*
 * Runs a FileDownloader on a background thread named Downloader and turns its done, progress and
 * error messages, delivered through DownloadHandler, into DownloadNotifier notifications. Only the
 * latest thread is tracked, and start and cancel interrupt it if it is still running. The
 * description passed to start is kept and reused when completion is shown.
 */
package com.rentebex.mail.update;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

public class DownloadManager {
    static String TAG = DownloadManager.class.getSimpleName();

    Context context;

    private String fileName;

    /**
     * Built as a field initializer with the no-argument Handler constructor, so the manager must
     * be created on a thread that has a Looper, or construction throws.
     */
    final Handler handler = new DownloadHandler(this);

    private NotificationManager nm;
    private Thread thread;

    public DownloadManager(Context context, NotificationManager nm) {
        this.context = context;
        this.nm = nm;
    }

    /**
     * Interrupts the download thread; the downloader checks the interrupt
     * flag between reads and stops there.
     */
    public void cancel() {
        if (null != this.thread && this.thread.getState() != Thread.State.TERMINATED) {
            this.thread.interrupt();
            this.thread = null;
        }
    }

    public void start(String fileURL,
            String title,
            String description) {

        if (this.thread != null) {
            if (this.thread.getState() != Thread.State.TERMINATED) {
                this.thread.interrupt();
                this.thread = null;
            }
            this.thread = null;
        }

        this.fileName = description;

        FileDownloader loader = new FileDownloader(this, title, fileURL,
                description);
        thread = new Thread(loader, "Downloader");
        thread.setPriority(4);
        thread.start();
    }

    protected void notifyComplete() {
        DownloadNotifier.showDownloadComplete(nm, context, this.fileName);
    }

    protected void notifyProgress(int progress) {
        DownloadNotifier.showProgress(nm, this.context, 20, progress);
    }

    protected void notifyFailed(String msg) {
        DownloadNotifier.showDownloadFailed(nm, this.context);
    }
}
