/*
 * Handles a finished ping response. It broadcasts PING_DONE with the current failure count,
 * cancels the pending ping, and then hands the response to the SyncControllerService handler that
 * matches its ping status. The return value is the ping status code, 1 when no default account
 * exists, or -6 when the response is null. A null response also aborts the ping loop.
 */
package com.rentebex.mail.engine;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rentebex.mail.engine.command.ResponseCallback;
import com.rentebex.mail.engine.request.PingRequest;
import com.rentebex.mail.engine.response.PingResponse;
import com.rentebex.mail.engine.a.a.ping.PingStatus;
import com.rentebex.mail.provider.EventLog;

class PingFolderResponseHandler implements ResponseCallback {
	final SyncControllerService service;
    final Context context;

	PingFolderResponseHandler(final SyncControllerService service, final Context context) {
		this.service = service;
		this.context = context;
	}
	
	@Override
	public int onResponse(Object request, Object response) {
		// Both casts are unchecked, so this callback must only be paired with ping commands.
		return this.onPingResponse((PingRequest) request, (PingResponse) response);
    }
	
	public int onPingResponse(PingRequest request, PingResponse response) {
		int status = 0;

		// PING_DONE is broadcast with status 1 before the response is examined, so listeners
		// receive it even for a null response, an error status or a missing account.
		Intent rsp = new Intent("com.rentebex.mail.intent.action.PING_DONE");
		rsp.putExtra("TryCount", PingRunner.getFailureCount());
		rsp.putExtra("StatusCode", 1);							
		this.context.sendBroadcast(rsp);
		PingRunner.cancelPing(this.context, true);

		if (AccountStore.hasDefaultAccount(this.context) == false) {
			// Ignore the response when the account is no longer ready
			Log.w(SyncControllerService.TAG, "Ping response ignored - Account is not ready");
			status = 1;
		}
		else {
			if (response == null) {
				status = -6;
				EventLog.logError(this.context, PingRunner.TAG, "Null Ping response...");
				SyncControllerService.abortPingFolders(this.service, "pingFolders.ResponseHandler");
			} else {
				PingStatus pingStatus = response.getPingStatus();
				status = pingStatus.getCode();
				EventLog.logInfo(this.context, PingRunner.TAG, "Ping has finished - " + pingStatus);
					
				// Statuses are compared with equals in this fixed order. Any status not listed
				// here falls through to the service's handleUnknownPing.
				if (pingStatus.equals(PingStatus.INTERVAL_EXPIRED)) {
					SyncControllerService.handleIntervalExpired(service, request, response);
														
				} else if (pingStatus.equals(PingStatus.CHANGES_OCCURRED)) {
					SyncControllerService.handleChangesOccurred(service, request, response);
					
				} else if (pingStatus.equals(PingStatus.MISSING_PARAMETERS)) {
					SyncControllerService.handleMissingParameters(service, request, response);
					
				} else if (pingStatus.equals(PingStatus.GENERAL_ERROR)) {
					SyncControllerService.handleGeneralError(service, request, response);
	
				} else if (pingStatus.equals(PingStatus.INTERVAL_OUT_OF_RANGE)) {
					SyncControllerService.handleIntervalOutOfRange(service, request, response);
					
				} else if (pingStatus.equals(PingStatus.TOO_MANY_FOLDERS)) {
					SyncControllerService.handleTooManyFolders(service, request, response);

				} else if (pingStatus.equals(PingStatus.FOLDER_MOVED_OR_DELETED)) {
					SyncControllerService.handleFolderMovedOrDeleted(service, request, response);

				} else if (pingStatus.equals(PingStatus.GENERIC_ERROR)) {
					SyncControllerService.handleGenericError(service, request, response);

				} else {
					service.handleUnknownPing(request, response);
				}
			}				
		}
		return status;
	}
}
