/*
 * Runs a provisioning step and posts its result code to a handler as a message with what set to 0
 * and the code in arg1.
 */
package com.rentebex.mail.engine;

import android.os.Handler;
import android.os.Message;

final class PostStatusTask implements Runnable {

	final ProvisionTask statusSource;
	
	final Handler handler;
	
	PostStatusTask(ProvisionTask statusSource, Handler handler) {
		this.statusSource = statusSource;
		this.handler = handler;
	}
	
	@Override
	public void run() {
    	// provision runs even when no handler is set; only the delivery of its result is skipped.
    	int provisionStatus = statusSource.provision();
    	
    	Message msg = new Message();
        msg.what = 0;
        msg.arg1 = provisionStatus;
 
        // Deliver the status only when a handler was given
       if (this.handler != null) {
    	   this.handler.sendMessage(msg);
       } 
	}
}
