package com.rentebex.mail.update;

/**
 * Raised for size, length and interruption failures. run reports its text as a download failure.
 */
class UpdateException extends Exception {
    final DownloadManager manager;

    /**
     * Creates a new instance with the specified detail message.
     *
     * @param msg the detail message (which is saved for later retrieval
     *      by the {@link #getMessage()} method).
     */
    public UpdateException(DownloadManager manager, String msg) {
        super(msg);
        this.manager = manager;
    }

}
