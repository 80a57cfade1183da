/*
 * Deferred task posted by ItemSyncHandler that passes the handler's current activity, which is
 * null after detach, to SyncUtils.setSyncProgressVisible.
 */
package com.rentebex.mail.ui.mail.sync.handler;

import com.rentebex.mail.ui.mail.sync.SyncUtils;

class RefreshRunnable implements Runnable {

    final ItemSyncHandler myItemSyncHandler;

    RefreshRunnable(ItemSyncHandler itemSyncHandler) {
        this.myItemSyncHandler = itemSyncHandler;
    }

    @Override
    public void run() {
        SyncUtils.setSyncProgressVisible(this.myItemSyncHandler.getActivity());
    }
}
