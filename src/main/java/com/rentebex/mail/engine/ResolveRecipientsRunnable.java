/*
 * Runs a resolve-recipients job and reports it through broadcasts. It first sends a started
 * broadcast with StatusCode 1. It then sends a done broadcast when the job returns 1, or a failed
 * one otherwise, and both carry the job's code as StatusCode.
 */
package com.rentebex.mail.engine;

import android.content.Context;
import android.content.Intent;

final class ResolveRecipientsRunnable implements Runnable {
    final Context context;
    final ResolveRecipientJob result;

    ResolveRecipientsRunnable(Context context, ResolveRecipientJob resolveRecipientJob) {
        this.context = context;
        this.result = resolveRecipientJob;
    }

    @Override
    public void run() {
        Intent intent = new Intent("com.rentebex.mail.intent.action.RESOLVE_RECIPIENTS_STARTED");
        this.context.sendBroadcast(intent.putExtra("StatusCode", 1));
        
        int statusCode = this.result.execute();
        // Reuses the Intent, replacing the started status with the job's result.
        intent.putExtra("StatusCode", statusCode);
        if (statusCode == 1) {
        	this.context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.RESOLVE_RECIPIENTS_DONE"));
        } else {
        	this.context.sendBroadcast(intent.setAction("com.rentebex.mail.intent.action.RESOLVE_RECIPIENTS_FAILED"));
        }
    }
}
