/*
 * Reloads the notes list when one of three sync-items broadcasts arrives: started, failed or done.
 * Any other action is ignored, so a new sync action has no effect until it is added to this check.
 */
package com.rentebex.mail.ui.notes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncStatusReceiver
    extends BroadcastReceiver {

    final NotesListActivity activity;

    SyncStatusReceiver(final NotesListActivity noteList) {
        activity = noteList;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.rentebex.mail.intent.action.SYNC_ITEMS_STARTED")
                || intent.getAction().equals("com.rentebex.mail.intent.action.SYNC_ITEMS_FAILED")
                || intent.getAction().equals("com.rentebex.mail.intent.action.SYNC_ITEMS_DONE"))
            activity.reloadNotes();
    }
}
