/*
 * Shows the static progress dialog of UNCDownloadManagerActivity. It does nothing when the dialog
 * is missing, already showing or has no context, so posting it again while the dialog is visible
 * has no effect.
 */
package com.rentebex.mail.ui.mail;

class DownloadDialogShowTask implements Runnable {

    final AttachmentOpenTask owner;

    DownloadDialogShowTask(final AttachmentOpenTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (UNCDownloadManagerActivity.progressDialog != null) {
            if (true != UNCDownloadManagerActivity.progressDialog.isShowing()) {
                if (UNCDownloadManagerActivity.progressDialog.getContext() != null) {
                    UNCDownloadManagerActivity.progressDialog.show();
                }
            }
        }
    }
}
