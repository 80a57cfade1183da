/*
 * Dialog button handler that starts the UNC download manager screen, using the context of the body
 * view that its client belongs to.
 */
package com.rentebex.mail.ui.mail;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens the UNC downloads list.
 */
class OpenUncManagerListener implements DialogInterface.OnClickListener {
    final BodyViewClient client;

    OpenUncManagerListener(BodyViewClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        client.bodyView.context.startActivity(new Intent(client.bodyView.context, UNCDownloadManagerActivity.class));
    }
}
