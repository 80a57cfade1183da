/*
 * Confirm-button listener for deleting the selected messages. It turns the stored id list into an
 * id IN clause, deletes those rows, refreshes the list when the delete succeeds, and leaves select
 * mode whether or not anything was deleted.
 */
package com.rentebex.mail.ui.mail.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.mail.sync.SyncUtils;

import java.util.List;

class DeleteMessagesListener implements DialogInterface.OnClickListener {
    final MailActionHandler owner;
    final List items;

    DeleteMessagesListener(MailActionHandler owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String selectionClause = UiUtils.buildIdInClause(UiUtils.toLongArray(items));
        // A null or empty clause skips the delete, but select mode is still exited below.
        if (!TextUtils.isEmpty(selectionClause)) {
            if (SyncUtils.deleteMessages((Context) owner.activity, selectionClause, null)) {
                owner.callback.refreshList();
            }
        }
        owner.callback.exitSelectMode();
    }
}
