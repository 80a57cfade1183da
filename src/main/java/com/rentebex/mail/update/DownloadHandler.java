/*
 * Turns messages posted by a download worker into calls on the owning DownloadManager, so its
 * notify methods run on the thread whose Looper this handler was bound to.
 */
package com.rentebex.mail.update;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
    final DownloadManager owner;

    DownloadHandler(DownloadManager owner) {
        super();
        this.owner = owner;
    }

    static final int DOWNLOAD_DONE = 0;
    static final int DOWNLOAD_ERROR = 1;
    static final int DOWNLOAD_PROGRESS = 2;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DOWNLOAD_ERROR:
                // Error text travels in obj and must be a String, or the cast fails; progress
                // travels in arg1.
                owner.notifyFailed((String) msg.obj);
                break;
            case DOWNLOAD_DONE:
                owner.notifyComplete();
                break;
            case DOWNLOAD_PROGRESS:
                int progress = msg.arg1;
                owner.notifyProgress(progress);
                break;
            default:
                throw new IllegalArgumentException("Unknown message id " +
                        msg.what);
        }
    }
}
