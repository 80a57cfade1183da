/*
 * Confirm-button listener for the single-message delete dialog. It refreshes the message data,
 * deletes the row whose _id equals the stored id through SyncUtils, and when the delete succeeds
 * it refreshes the list and then the open message.
 */
package com.rentebex.mail.ui.mail.menu;

import android.content.Context;
import android.content.DialogInterface;

import com.rentebex.mail.ui.mail.sync.SyncUtils;

class DeleteItemListener implements DialogInterface.OnClickListener {
    final MailActionHandler owner;
    final long itemId;
    final MessageData data;
    final MailActionCallback callback;

    DeleteItemListener(MailActionHandler owner, long itemId,
                       MessageData data, MailActionCallback callback) {
        this.owner = owner;
        this.itemId = itemId;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // An id of Long.MIN_VALUE skips the refresh, the delete and both callbacks.
        if (itemId != Long.MIN_VALUE) {
            data.refresh();
            if (SyncUtils.deleteMessages((Context) owner.activity,
                    "_id=" + itemId, null)) {
                // The open message is refreshed only when refreshList returns true.
                if (callback.refreshList()) {
                    callback.refreshMessage();
                }
            }
        }
    }
}
