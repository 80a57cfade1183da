/*
 * Service connection that puts the bound sync service into the activity's syncService field when
 * the link comes up and sets the field to null when the service disconnects.
 */
package com.rentebex.mail.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rentebex.mail.engine.SyncBinder;

/**
 * A class to handle service link/unlink
 *
 */
class AccountServiceConnection implements ServiceConnection {

    final EditAccountActivity activity;

    AccountServiceConnection(EditAccountActivity activity)
    {
        this.activity = activity; // remember it
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder)
    {
        // The binder is cast to SyncBinder, so a binder of any other type throws
        // ClassCastException here.
        activity.syncService = ((SyncBinder)binder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        activity.syncService = null;
    }
}
