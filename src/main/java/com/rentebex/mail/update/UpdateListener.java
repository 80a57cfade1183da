/*
 * Callbacks a UI supplies to show errors and progress, learn the download URL and file name, and
 * report cancellation.
 */
package com.rentebex.mail.update;

public interface UpdateListener {
    public void showError(String error);
    public void showProgressDialog();
    public void hideProgressDialog();
    public void onPrepare();
    public void onDownloadReady(String downloadUrl, String fileName);
    public void onCancelled();
    public boolean isCancelled();
}
