/*
 * Service that lets the system bind to ContactsSyncAdapter, giving the adapter the application
 * context for queries and broadcasts and this service for system services and startService.
 */
package com.rentebex.mail.engine.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EasContactsSyncAdapterService extends Service {
    ContactsSyncAdapter syncAdapter;

    public EasContactsSyncAdapterService() {}

    public void onCreate() {
        super.onCreate();
        syncAdapter = new ContactsSyncAdapter(this, getApplicationContext(), true);
    }

    public android.os.IBinder onBind(android.content.Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
