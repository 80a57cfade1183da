/*
 * Hosts the account authenticator: it is built in onCreate, which the system runs before onBind,
 * and its binder is returned for any bind intent.
 */
package com.rentebex.mail.engine.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EasAccountAuthenticatorService extends Service {
    private EasAccountAuthenticator authenticator;

    public EasAccountAuthenticatorService() {}

    public void onCreate() {
        authenticator = new EasAccountAuthenticator(this);
    }

    public void onDestroy() {}

    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
