/*
 * Item listener for the flag dialog built in MailActionHandler.showDialog. It reads the clicked
 * label from owner.flagLabels, matches it against the set, complete and clear strings, and applies
 * that change to the message at the data cursor through FlagHelper. The list is refreshed and
 * views redrawn afterwards, even when no label matches.
 */
package com.rentebex.mail.ui.mail.menu;

import android.content.DialogInterface;
import android.database.Cursor;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.mail.FlagHelper;

class FlagClickListener implements DialogInterface.OnClickListener {
    final MailActionHandler owner;
    final MessageData data;
    final MailActionCallback callback;

    FlagClickListener(MailActionHandler owner, MessageData data, MailActionCallback callback) {
        this.owner = owner;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Cursor cursor = data.getCursor();
        // Labels are matched by text rather than by position because showDialog builds a two-item
        // array whose entries depend on the flag state; for example, state 2 puts complete at
        // index 0 and clear at index 1.
        if (owner.flagLabels[which].compareTo(
                owner.activity.getString(R.string.flag_set)) == 0) {
            FlagHelper.upsertFlag(owner.activity, cursor);
        } else if (owner.flagLabels[which].compareTo(
                owner.activity.getString(R.string.flag_complete)) == 0) {
            FlagHelper.upsertCompletedFlag(owner.activity, cursor);
        } else if (owner.flagLabels[which].compareTo(
                owner.activity.getString(R.string.flag_clear)) == 0) {
            FlagHelper.removeFlag(owner.activity, cursor);
        }
        callback.refreshList();
        callback.invalidateViews();
    }
}
