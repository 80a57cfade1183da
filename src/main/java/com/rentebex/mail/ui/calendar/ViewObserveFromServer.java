package com.rentebex.mail.ui.calendar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.common.LockActivity;

/**
 * Base of screens that edit a row the sync may change: when the observed row changes on the
 * server side it is reloaded, and when it is gone the screen tells the user and closes.
 */
public abstract class ViewObserveFromServer extends LockActivity implements DialogInterface.OnDismissListener {
    private Cursor observed;
    private final ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // Ignores changes once the screen is finishing or the cursor is closed.
            if (isFinishing() || observed.isClosed()) {
                return;
            }
            observed.requery();
            // An empty result means the row is gone; dismissing the dialog finishes the screen.
            if (!observed.moveToFirst()) {
                new AlertDialog.Builder(ViewObserveFromServer.this).setTitle(R.string.edit_event_label)
                        .setMessage(R.string.event_changed_on_server).setPositiveButton(android.R.string.ok, null)
                        .show().setOnDismissListener(ViewObserveFromServer.this);
            }
        }
    };

    /**
     * A null cursor is stored but never observed.
     */
    protected void observeCursor(Cursor cursor) {
        observed = cursor;
        if (cursor != null) {
            cursor.registerContentObserver(observer);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters only while the cursor is still open.
        if (observed != null && !observed.isClosed()) {
            observed.unregisterContentObserver(observer);
        }
        super.onDestroy();
    }
}
