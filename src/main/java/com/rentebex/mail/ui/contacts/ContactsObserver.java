/*
 * Reacts to content changes, including ones this process causes, by asking the activity to
 * refresh.
 */
package com.rentebex.mail.ui.contacts;

import android.database.ContentObserver;
import android.os.Handler;

class ContactsObserver extends ContentObserver {
    final ContactsViewActivity activity;
    ContactsObserver(ContactsViewActivity t, Handler h) {
        super(h);
        activity = t;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Refresh runs only while the activity's cursor exists and is still open.
        if (activity.cursor != null && !activity.cursor.isClosed()) {
            activity.refresh();
        }
    }
}
