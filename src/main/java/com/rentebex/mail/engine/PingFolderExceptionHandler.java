/*
 * Turns an exception from a ping request into a status code and decides what the sync engine does
 * next. The pending ping is canceled first. If no default account exists, or the ping was already
 * canceled, the error is ignored and 1 is returned. Otherwise the exception type picks a status
 * and whether to reschedule. PingRunner's failure limit then chooses between a retry and an abort,
 * and a PING_FAILED broadcast carries the try count and the status.
 */
package com.rentebex.mail.engine;

import android.content.Context;
import android.content.Intent;

import com.rentebex.mail.engine.activesync.CommandException;
import com.rentebex.mail.engine.command.ErrorHandler;
import com.rentebex.mail.engine.activesync.ActiveSyncException;
import com.rentebex.mail.engine.request.PingRequest;
import com.rentebex.mail.provider.EventLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

class PingFolderExceptionHandler implements ErrorHandler {
    final SyncControllerService service;
    final Context context;

	PingFolderExceptionHandler(final SyncControllerService service, final Context context) {
		this.service = service;
		this.context = context;
	}

    @Override
    public int handleError(Object request, Exception e) {
    	// The request is cast without a check, so this handler must only be attached to
    	// PingRequest commands.
    	return this.onPingException((PingRequest) request, e);
    }		
 		
	public int onPingException(PingRequest request, Exception e) {
		int statusCode = 0;
		
		PingRunner.cancelPing(this.context, false);
		
		// Ignore the exception when the account is no longer ready
		if (AccountStore.hasDefaultAccount(this.context) == false) {
			EventLog.logWarning(this.context, SyncControllerService.TAG, "Ping exception response ignored - Account is not ready");
			statusCode = 1;
		} 
		else if (PingRunner.isPingCanceled() == false) {
			boolean bReschedule = true;
			boolean bNeedPingAlternate = false;
			String msg = "";
			
			if (e != null && e.getMessage() != null) {
				msg = e.getMessage();
			}
			
			EventLog.logError(this.context, SyncControllerService.TAG, e.toString());
			// HTTP errors keep the server's status code. 408 and 504 are not rescheduled; every
			// other code is. A 403 also marks that the alternate failure path is wanted once
			// retries run out.
			if (e instanceof HttpResponseException) {
				statusCode = ((HttpResponseException)e).getStatusCode();
				
				switch (statusCode) {
				case 408:
				case 504:
					bReschedule = false;
					break;
					
				case 403:
				default:
					bReschedule = true;
					break;
				}
			
				if (statusCode == 403) {
					bNeedPingAlternate = true;
				}
			} else if (e instanceof SocketException) {
				bReschedule = true;
				statusCode = -1;
			} else if (e instanceof SocketTimeoutException) {
				bReschedule = false;
				statusCode = -2;
			} else if (e instanceof InterruptedIOException) { 
				bReschedule = false;
				statusCode = -12;
			} else if (e instanceof UnknownHostException) {
				bReschedule = true;
				statusCode = -3;
			} else if (e instanceof SSLException) { 
				bReschedule = true;
				statusCode = -4;
			} else if (e instanceof CommandException) { 
				bReschedule = true;
				statusCode = -8;
			} else if (e instanceof MalformedURLException) {
				bReschedule = true;
				statusCode = -13;
			} else if (e instanceof ProtocolException) {
				bReschedule = true;
				statusCode = -14;
			} else if (e instanceof ClientProtocolException) {
				bReschedule = true;
				statusCode = -15;
			} else if (e instanceof IOException) {
				bReschedule = true;
				statusCode = -16;
			} else if (e instanceof ActiveSyncException) {
				bReschedule = true;
				statusCode = -999;
			} else {
				bReschedule = true;
				statusCode = -999;
			}
			
			// A message containing "reset by peer" overrides the type-based choice. For example, a
			// SocketException with that text ends as -12 with no reschedule instead of -1 with
			// reschedule.
			if (msg.contains("reset by peer") == true) {
				bReschedule = false;
				statusCode = -12;
			}

			// When there is no reschedule, the running sync is stopped before the retry decision
			// below.
			if (bReschedule == false) {
				SyncEngineService.stopSync(this.context);
			}
			
			PingRunner.setBusy(true);
			
			// The count is read before checkFailureLimit runs, so the broadcast carries the count
			// as it stood before this check.
			int tryCount = PingRunner.getFailureCount();
			boolean canRetry = PingRunner.checkFailureLimit(bReschedule);
			// When a retry is allowed, HTTP errors go to the controller's ping failure handler
			// with their code, and other errors restart sync and reset the failure counter. When
			// the limit is reached, the ping loop is aborted, unless a 403 asked for the alternate
			// path, which reports the failure and restarts sync.
			if (canRetry == true) {
				EventLog.logError(this.context, PingRunner.TAG, "Ping failed... status: " + statusCode);				
                if (e instanceof HttpResponseException) {
                	SyncControllerService.handlePingFailure(service, this.context, statusCode);
                } else {
                	SyncEngineService.restartSync(this.context);
        			PingRunner.resetFailures();
                }
			} else {				
				EventLog.logWarning(this.context, PingRunner.TAG, "Ping failed... status: " + statusCode);
				if (bNeedPingAlternate == false) {					
					SyncControllerService.abortPingFolders(service, "pingFolders.ExceptionHandler");
				} else {
					SyncControllerService.handlePingFailure(service, this.context, statusCode);
					SyncEngineService.restartSync(this.context);
				}
			}				

			Intent res = new Intent("com.rentebex.mail.intent.action.PING_FAILED");
			res.putExtra("TryCount", tryCount);
			res.putExtra("StatusCode", statusCode);
			this.context.sendBroadcast(res);
		} else {
			// The ping was already canceled, so the failure is treated as handled: 1 is returned
			// and nothing is broadcast.
			statusCode = 1;			
		}
		return statusCode;
	}
}
