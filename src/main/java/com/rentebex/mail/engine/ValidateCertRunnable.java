/*
 * Runs a certificate validation operation and broadcasts a started event with status 1, then done
 * or failed depending on whether the operation returned 1.
 */
package com.rentebex.mail.engine;

import android.content.Context;
import android.content.Intent;

final class ValidateCertRunnable implements Runnable {
    final Context context;
    final SettingsOperation2 result;

    ValidateCertRunnable(Context context, SettingsOperation2 settingsOperation2) {
        this.context = context;
        this.result = settingsOperation2;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.rentebex.mail.intent.action.VALIDATE_CERT_STARTED");
        this.context.sendBroadcast(intent.putExtra("StatusCode", 1));

        int statusCode = this.result.execute();
    	// Per-certificate status codes are attached only on success; a failed broadcast carries
    	// StatusCode alone.
    	if (statusCode == 1) {
    		intent.putIntegerArrayListExtra("ValidateCertificate", this.result.statusCodes);
    	}

        intent.putExtra("StatusCode", statusCode);
        if (statusCode == 1) {
        	this.context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.VALIDATE_CERT_DONE"));
        } else {
        	this.context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.VALIDATE_CERT_FAILED"));
        }
    }
}
