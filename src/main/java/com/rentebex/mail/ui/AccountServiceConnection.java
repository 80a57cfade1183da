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

    AccountServiceConnection(EditAccountActivity fragactivity)
    {
        activity = fragactivity; // remember it
    }

    @Override
    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.syncService = ((SyncBinder)ibinder).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentname)
    {
        activity.syncService = null;
    }
}
