/*
 * Restarts this app's own package through the activity manager, using the package name of the
 * given context. The receiver is only stored.
 */
package com.rentebex.mail.engine;

import android.app.ActivityManager;
import android.content.Context;

class RestartPackageTask implements Runnable {

	RestartPackageTask(final BasicFeatureIntentReceiver r, final Context c) {
		this.receiver = r;
		this.context = c;
	}

	@Override
	public void run() {
		ActivityManager am = (ActivityManager) 
				 	this.context.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(this.context.getPackageName());
	}
	
	final BasicFeatureIntentReceiver receiver;
	final Context context;
}
