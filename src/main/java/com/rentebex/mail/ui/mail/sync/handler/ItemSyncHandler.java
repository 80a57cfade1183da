/*
 * Handles item-level sync broadcasts for a mail screen. Start, done and failure of item sync post
 * a progress update to the given Handler, a meeting-response result deletes the named message row,
 * and item-change broadcasts go to the controller. Only the three sync actions return true.
 */
package com.rentebex.mail.ui.mail.sync.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.rentebex.mail.ui.mail.menu.MailActionCallback;
import com.rentebex.mail.ui.mail.sync.SyncUtils;

public class ItemSyncHandler extends BaseIntentHandler {
    private MailActionCallback controller;
    private Handler handler;

    public ItemSyncHandler(Activity activity,
                           Handler handler,
                           MailActionCallback mailActionCallback) {
        super(activity);
        this.handler = handler;
        this.controller = mailActionCallback;
    }

    @Override
    public boolean handleIntent(Intent intent, String action) {
        boolean handled = false;
        if ("com.rentebex.mail.intent.action.SYNC_ITEMS_STARTED"
                .equals(action)
                || "com.rentebex.mail.intent.action.SYNC_ITEMS_DONE"
                .equals(action)
                || "com.rentebex.mail.intent.action.SYNC_ITEMS_FAILED"
                .equals(action)) {
            // The update runs later on the Handler's thread, not inside this call.
            this.handler.post(new RefreshRunnable(this));
            handled = true;
        } else if ("com.rentebex.mail.intent.action.MEETING_RESPONSES_DONE".equals(action)) {
            handleItemRemoved(intent);
        } else if ("com.rentebex.mail.intent.action.ITEM_CHANGES_OCCURRED".equals(action)) {
            this.controller.onItemChanges(intent);
        }
        return handled;
    }

    private void handleItemRemoved(Intent intent) {
        long itemRowId = intent.getLongExtra("ItemRowId", -1L);
        // -1 is the default when the ItemRowId extra is absent, and such broadcasts are ignored;
        // for row 42 the selection becomes _id=42.
        if (itemRowId == -1L) {
            return;
        }
        SyncUtils.deleteMessages(getActivity(), "_id=" + itemRowId, null);
        // The list is refreshed only while an item is being shown.
        if (this.controller.isShowingItem()) {
            this.controller.refreshList();
        }
    }
}
