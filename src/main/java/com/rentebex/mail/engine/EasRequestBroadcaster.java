/*
 * Turns ActiveSync command callbacks into app-wide broadcasts through the engine's context. Each
 * stage of a request sends its own intent action, and every intent carries the request's command
 * kind. The two later stages also carry the HTTP status code, read from the status line of the raw
 * or parsed response.
 */
package com.rentebex.mail.engine;

import android.content.Intent;

import com.rentebex.mail.engine.command.CommandCallback;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;

import org.apache.http.HttpResponse;

class EasRequestBroadcaster implements CommandCallback {
    final ServerOperation engine;

    EasRequestBroadcaster(final ServerOperation engine) {
        this.engine = engine;
    }

    @Override
    public void onRequest(ActiveSyncRequest request) {
        Intent i = new Intent("com.rentebex.mail.intent.action.EAS_REQUEST_PREPARED");
        i.putExtra("EasCommandKind", request.getCommand());
        engine.context.sendBroadcast(i);
    }

    @Override
    public void onHttpResponse(ActiveSyncRequest request, HttpResponse mResponse) {
        Intent i = new Intent("com.rentebex.mail.intent.action.EAS_REQUEST_EXECUTED");
        i.putExtra("EasCommandKind", request.getCommand());
        i.putExtra("HttpResponseCode",
                mResponse.getStatusLine().getStatusCode());
        engine.context.sendBroadcast(i);
    }

    @Override
    public void onResult(ActiveSyncRequest request, HttpResponseBase mResponse) {
        Intent i = new Intent("com.rentebex.mail.intent.action.EAS_RESPONSE_PREPARED");
        i.putExtra("EasCommandKind", request.getCommand());
        i.putExtra("HttpResponseCode",
                mResponse.getStatusLine().getStatusCode());
        engine.context.sendBroadcast(i);
    }
}
