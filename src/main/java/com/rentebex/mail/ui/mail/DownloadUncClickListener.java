package com.rentebex.mail.ui.mail;

import android.content.DialogInterface;

/**
 * Starts the download of the UNC link the user tapped in a body.
 */
class DownloadUncClickListener implements DialogInterface.OnClickListener {
    final BodyViewClient client;
    final String url;

    DownloadUncClickListener(BodyViewClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs for any dialog button, since which is not checked; the download is tied to the row
        // shown in the body view.
        UNCDownloadManagerActivity.startDownload(client.bodyView.context, client.bodyView.getRowId(), url, null, null);
    }
}
