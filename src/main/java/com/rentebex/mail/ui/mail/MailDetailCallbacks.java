/*
 * Connects the mail menu actions to the detail activity. List and item changes re-query it with
 * refresh(false), menu changes invalidate its options menu, and next/previous navigation and
 * message selection are passed on to it. Reply, reply-all, forward, delete, move and
 * activity-intent callbacks do nothing here, and isShowingItem always reports true.
 */
package com.rentebex.mail.ui.mail;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.rentebex.mail.ui.mail.menu.MailActionCallback;

class MailDetailCallbacks
        implements MailActionCallback
{
    final MailDetailViewActivity activity;

    MailDetailCallbacks(MailDetailViewActivity activity)
    {
        this.activity = activity;
    }

    public void onMove() {}
    public boolean refreshList() {
        this.activity.refresh(false);
        return true;
    }
    public void refreshMenu() {
        this.activity.invalidateOptionsMenu();
    }
    public void onItemChanges(Intent intent) {
        this.activity.refresh(false);
    }
    public boolean isShowingItem() {
        return true;
    }

    public void showNext() {
        this.activity.showNextMessage();
    }

    public boolean hasPrevious() {
        // hasPrevious goes through a static helper that takes the activity twice, while hasNext
        // calls the instance method directly.
        return MailDetailViewActivity.hasPreviousMessage(this.activity, this.activity);
    }

    public boolean hasNext() {
        return this.activity.hasNextMessage();
    }

    public void onClose(int reason) {
        // Only reason 0 stores -100 as the current folder before closing; every other reason
        // closes without touching preferences.
        if (reason == 0) {
            SharedPreferences.Editor editor = this.activity.preferences.edit();
            editor.putLong("preference_current_folder", -100L);
            editor.commit();
        }
        ((Activity)this.activity).finish();
    }

    public void showPrevious() {
        this.activity.showPreviousMessage();
    }

    public void onMessageSelected(long messageId) {
        this.activity.detailView.showMessage(messageId);
    }

    public void onActivityIntent(Intent intent) {}

    public void onReply() {}

    public void onReplyAll() {}

    public void onForward() {}

    public void onDelete() {}
}
