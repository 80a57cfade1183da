/*
 * Receives the three stages of a command's performRequest in order: onRequest before sending,
 * onHttpResponse with the raw reply, and onResult with the parsed response.
 */
package com.rentebex.mail.engine.command;

import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;

import org.apache.http.HttpResponse;

public interface CommandCallback {
	void onRequest(ActiveSyncRequest request);
	
	void onResult(ActiveSyncRequest request, HttpResponseBase response);
	
	void onHttpResponse(ActiveSyncRequest request, HttpResponse response);
}
