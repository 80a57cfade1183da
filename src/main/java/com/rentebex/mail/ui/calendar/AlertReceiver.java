package com.rentebex.mail.ui.calendar;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Receives the calendar reminder alarms (action EVENT_REMINDER, data an alert or event uri,
 * extras dtstart and dtend) and clock changes, and hands them to AlertService under a wake lock.
 */
public class AlertReceiver extends BroadcastReceiver {
    private static final Object LOCK = new Object();
    private static PowerManager.WakeLock wakeLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, AlertService.class);
        // AlertService only reads the extras Bundle, so the action and data uri must travel as
        // extras.
        service.putExtras(intent);
        service.putExtra("action", intent.getAction());
        if (intent.getData() != null) {
            service.putExtra("uri", intent.getData().toString());
        }
        synchronized (LOCK) {
            // Made once and shared by every broadcast. It is not reference counted, so one release
            // frees it however often it was acquired.
            if (wakeLock == null) {
                wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                        .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "mail:AlertService");
                wakeLock.setReferenceCounted(false);
            }
            // Taken before the service starts so the device cannot sleep between this broadcast
            // and the service's work.
            wakeLock.acquire();
            context.startService(service);
        }
    }

    /** Stops the service after its last request and then lets the device sleep. */
    static void finishAlert(Service service, int startId) {
        // Same lock as onReceive, so a release cannot slip between another broadcast's acquire and
        // its startService.
        synchronized (LOCK) {
            // stopSelfResult is true only for the most recent startId, so the lock is held while
            // any newer request is still pending.
            if (wakeLock != null && service.stopSelfResult(startId)) {
                wakeLock.release();
            }
        }
    }
}
