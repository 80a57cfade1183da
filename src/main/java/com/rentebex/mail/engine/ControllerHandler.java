/*
 * Dispatches queued messages for SyncControllerService. Each work message carries an Intent whose
 * action selects a service call, and network-dependent actions are skipped while offline. Actions
 * record a pending ping decision in service.pingMode. That decision is applied only once no
 * further what-0 messages are queued; the wake lock is then released and a delayed what-1 message
 * is posted that stops the service for that start id.
 */
package com.rentebex.mail.engine;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rentebex.mail.engine.provision.ProvisionManager;

final class ControllerHandler extends Handler {

	final SyncControllerService service;

	public ControllerHandler(final SyncControllerService service, final Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// arg1 holds the start id passed on to the service calls and to stopSelf.
		int startId = msg.arg1;
		Intent intent = (Intent) msg.obj;
		String action = (intent != null) ? intent.getAction() : null;
		// Connectivity is sampled once per message, so the dispatch and the ping handling below
		// both use the same value.
		boolean isConnected = EngineNotifier.isNetworkConnected(service);

		switch (msg.what) {
		case 1:
			// Skips the stop when another stop message is still queued, so only the last one calls
			// stopSelf.
			if (!hasMessages(msg.what)) {
				service.stopSelf(startId);
			}
			break;
		default:
			if (isConnected) {
				if ("com.rentebex.mail.intent.action.RUN_PENDING_REQUESTS".equals(action)) {
					service.startPendingActions(action);
					service.runPendingRequests(intent, startId);
					// Mode 2 makes the drain step below pause the ping, mode 1 makes it start the
					// ping, and 0 leaves the ping alone.
					service.pingMode = 2;
				}
				else if ("com.rentebex.mail.intent.action.START_PING".equals(action)) {
					service.pingMode = 1;
				}
				else if ("com.rentebex.mail.intent.action.ABORT_PING".equals(action)) {
					service.pingMode = 0;
					service.abortPing(intent, startId);
				}
				else if ("com.rentebex.mail.intent.action.SYNC_FOLDERS".equals(action)) {
					service.syncFolders(intent, startId);
				}
				else if ("com.rentebex.mail.intent.action.MEETING_RESPONSE".equals(action)) {
					service.startPendingActions(action);
					service.sendMeetingResponse(intent, startId);
					service.pingMode = 2;
				}
				else if ("com.rentebex.mail.intent.action.SEND_RECOVERY".equals(action)) {
					service.sendRecovery(intent, startId);
				}
				else if ("com.rentebex.mail.intent.action.DOWNLOAD_UNC".equals(action)) {
					service.startDownloadingUnc(intent);
				}
			}
			// Work under both network and NON-Network
			if ("com.rentebex.mail.intent.action.FULL_RESYNC".equals(action)) {
				service.fullResync(intent, startId);
			}
			else if ("com.rentebex.mail.intent.action.SYNC_ITEMS".equals(action)) {
				service.syncItems(intent, startId);
			}
			else if ("com.rentebex.mail.intent.action.SEND_REQUEST_MEETING_MAIL".equals(action)) {
				intent.putExtra("SendingType", 3);
				service.sendRequestMeetingMail(intent, startId);
			}
			else if ("com.rentebex.mail.intent.action.REMOVE_ACCOUNT".equals(action)) {
				ProvisionManager pm = new ProvisionManager(service, false);
				if (pm.enableDeviceManager() == false) {
					service.removeAccount();
				}
			}
			else if ("com.rentebex.mail.intent.action.MDM_DELETE_DATA".equals(action)) {
				service.deleteData(intent.getIntExtra("MdmDeleteStatus", 0));
			}
			// Runs once the queue holds no more what-0 messages, so a burst of intents applies the
			// last recorded pingMode a single time.
			if (!hasMessages(0)) {
				if (service.pingMode == 2) {
					if (isConnected) {
						service.pausePing("mResumePingOnExit");
					}
					service.pingMode = 0;
				}
				else if (service.pingMode == 1) {
					if (isConnected) {
						service.startPing();
					}
					service.pingMode = 0;
				}
				if (service.serviceHandler != null) {
					Message message = obtainMessage(1, startId, 0);
					// The stop is deferred by 20000 ms, giving new intents that time to arrive
					// before the service stops.
					sendMessageDelayed(message, 20000L);
				}
				if (service.wakeLock.isHeld()) {
					service.wakeLock.release();
				}
			}
			break;
		}
	}

}
