/*
 * Reacts only to the folder-sync completion broadcast by refreshing the controller's list,
 * returning true for that action and false for all others.
 */
package com.rentebex.mail.ui.mail.sync.handler;

import android.app.Activity;
import android.content.Intent;

import com.rentebex.mail.ui.mail.menu.MailActionCallback;

public class FolderSyncHandler extends BaseIntentHandler {
    private MailActionCallback controller;

    public FolderSyncHandler(Activity activity, MailActionCallback mailActionCallback) {
        super(activity);
        this.controller = mailActionCallback;
    }

    @Override
    public boolean handleIntent(Intent intent, String action) {
        boolean handled = false;

        if ("com.rentebex.mail.intent.action.SYNC_FOLDERS_DONE".equals(action)) {
            // When refreshList reports false, the first folder, index 0, is selected instead.
            if (!controller.refreshList()) controller.selectFolder(0);
            handled = true;
        }
        return handled;
    }
}
