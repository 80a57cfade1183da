/*
 * Runs queued sync-engine commands on the looper it is built with, one Message at a time, each
 * carrying a start id in arg1 and an Intent in obj. handleMessage picks the SyncEngineService
 * method by the intent's action and hands it the intent and start id. After each message, it
 * releases the service's wake lock once no further such messages are waiting.
 */
package com.rentebex.mail.engine;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class SyncCommandHandler extends Handler {
    
    final SyncEngineService service;
    
    public SyncCommandHandler(SyncEngineService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        
        final int startId = msg.arg1;
        final Intent intent = (Intent)msg.obj;
        final String action = intent.getAction();
        
        // An action matching none of these strings is ignored, but the wake-lock check below still
        // runs.
        if ("com.rentebex.mail.intent.action.START_SYNC_ENGINE".equals(action)) {
            service.startSyncEngine(intent, startId);
        } else if ("com.rentebex.mail.intent.action.RESTART_SYNC_ENGINE".equals(action)) {
            service.restartSyncEngine(intent, startId);
        } else if ("com.rentebex.mail.intent.action.STOP_SYNC_ENGINE".equals(action)) {
            service.stopSyncEngine(intent, startId);
            // Only the stop action also ends the service, and only for this start id, through
            // stopSelfResult.
            service.stopSelfResult(startId);
        } else if ("com.rentebex.mail.intent.action.SCHEDULE_DIRECT_PUSH".equals(action)) {
            service.scheduleDirectPush(intent, startId);
        } else if ("com.rentebex.mail.intent.action.RESUME_DIRECT_PUSH".equals(action)) {
            service.resumeDirectPush(intent, startId);
        } else if ("com.rentebex.mail.intent.action.CHANGE_SYNC_METHOD".equals(action)) {
            service.changeSyncMethod(intent, startId);
        } else if ("com.rentebex.mail.intent.action.TRIGGER_WAKEUP".equals(action)) {
            service.triggerWakeup(intent, startId);
        } else if ("com.rentebex.mail.intent.action.UPGRADE_ACCOUNT".equals(action)) {
            service.upgradeAccount(intent, startId);
        }
        
        // hasMessages(0) looks for pending messages whose what is 0. The lock is released only
        // when none remain and it is still held, so it stays held while such messages are queued.
        if(!hasMessages(0) && service.wakeLock.isHeld()) {
            service.wakeLock.release();
        }
    }

}
