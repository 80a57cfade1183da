/*
 * Runs a settings operation that reads out-of-office settings and reports it through broadcasts.
 * First it sends a started broadcast with StatusCode 1. It then reuses the same Intent object,
 * switches its action to done or failed, and sets the final status; on success it also adds the
 * operation's settings fields as extras.
 */
package com.rentebex.mail.engine;

import android.content.Context;
import android.content.Intent;

final class GetOofRunnable implements Runnable {
    final Context context;
    final SettingsOperation result;

    GetOofRunnable(Context context, SettingsOperation settingsOperation) {
        this.context = context;
        this.result = settingsOperation;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.rentebex.mail.intent.action.GET_OOF_STARTED");
        this.context.sendBroadcast(intent.putExtra("StatusCode", 1));

        int statusCode = this.result.execute();
        if (statusCode == 1) {
        	// A successful request is checked again against the operation's oofState, so the done
        	// broadcast needs both the request result and that state to equal 1; otherwise the
        	// failed broadcast carries the oofState value.
        	statusCode = this.result.oofState;
	        if (statusCode == 1){
	            // Extras are copied from the operation's fields only when both codes are 1, so a
	            // failed broadcast carries StatusCode alone.
	            intent.putExtra("OofState", this.result.bodyTypeValue);
	            intent.putExtra("OofStartTime", this.result.oofBodyText);
	            intent.putExtra("OofEndTime", this.result.oofBodyHtml);
	            intent.putExtra("InternalUserMessageEnabled", this.result.internalEnabled);
	            intent.putExtra("ExternalKnownUserMessageEnabled", this.result.externalKnownEnabled);
	            intent.putExtra("ExternalUnknownUserMessageEnabled", this.result.externalUnknownEnabled);
	            intent.putExtra("InternalUserReplyMessage", this.result.internalMessage);
	            intent.putExtra("ExternalKnownUserReplyMessage", this.result.externalKnownMessage);
	            intent.putExtra("ExternalUnknownUserReplyMessage", this.result.externalUnknownMessage);
	        }
        }
        // Overwrites the StatusCode of 1 put for the started broadcast, because the Intent object
        // is reused.
        intent.putExtra("StatusCode", statusCode);
        if (statusCode == 1) {
        	this.context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.GET_OOF_DONE"));
        } else {
        	this.context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.GET_OOF_FAILED"));
        }
    }
}
