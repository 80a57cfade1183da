/*
 * Runs a request that sets out-of-office settings and broadcasts its progress: started with status
 * 1, then done only when both the request result and the task's oofState equal 1, otherwise
 * failed.
 */
package com.rentebex.mail.engine;

import android.content.Context;
import android.content.Intent;

final class SetOofRunnable implements Runnable {
    final Context context;
    final SettingsRequestTask result;

    SetOofRunnable(Context context, SettingsRequestTask settingsRequestTask) {
        this.context = context;
        this.result = settingsRequestTask;
    }
    
    @Override
    public void run() {
        Intent intent = new Intent("com.rentebex.mail.intent.action.SET_OOF_STARTED");
        this.context.sendBroadcast(intent.putExtra("StatusCode", 1));
        
        int statusCode = this.result.execute();
        if (statusCode == 1) {
        	// On a successful request the reported code becomes oofState, so a failed broadcast
        	// may carry that value rather than the request's.
        	statusCode = this.result.oofState;
        }
        
        intent.putExtra("StatusCode", statusCode);
        if (statusCode == 1) {
        	this.context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.SET_OOF_DONE"));
        } else {
        	this.context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.SET_OOF_FAILED"));
        }
    }
}
