/*
 * Click handler for SMimeResolveDialog's send-anyway button: passes the dialog's send option to
 * callback.onError, then dismisses it.
 */
package com.rentebex.mail.smime;

import android.view.View;

class ResolveSendListener implements View.OnClickListener {
	final SMimeResolveDialog resolver;

	ResolveSendListener(SMimeResolveDialog resolver) {
		this.resolver = resolver;
	}

	@Override
	public void onClick(View v) {
		resolver.callback.onError(resolver.sendOption);
		resolver.dismissDialog();
	}

}
