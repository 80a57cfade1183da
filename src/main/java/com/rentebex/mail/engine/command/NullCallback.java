/*
 * A CommandCallback whose three hooks ignore their arguments, usable wherever a callback is
 * required but nothing should happen at the request, raw-response or result stage.
 */
package com.rentebex.mail.engine.command;

import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;

import org.apache.http.HttpResponse;

final class NullCallback implements CommandCallback {

	@Override
	public void onRequest(ActiveSyncRequest request) {
		// do nothing.
	}

	@Override
	public void onHttpResponse(ActiveSyncRequest request, HttpResponse response) {
		// do nothing.
	}

	@Override
	public void onResult(ActiveSyncRequest request, HttpResponseBase result) {
		// do nothing.
	}
}
