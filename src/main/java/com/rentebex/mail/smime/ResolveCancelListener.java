/*
 * Click handler for SMimeResolveDialog's cancel button: passes the dialog's send option to
 * callback.onProgress, then dismisses it.
 */
package com.rentebex.mail.smime;

import android.view.View;

class ResolveCancelListener implements View.OnClickListener {
	final SMimeResolveDialog resolver;

	ResolveCancelListener(SMimeResolveDialog resolver) {
		this.resolver = resolver;
	}

	@Override
	public void onClick(View v) {
		resolver.callback.onProgress(resolver.sendOption);
		resolver.dismissDialog();
	}

}
