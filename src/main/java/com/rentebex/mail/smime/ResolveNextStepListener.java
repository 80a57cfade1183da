/*
 * Click handler for SMimeResolveDialog's next-step button: passes the dialog's send option to
 * callback.onSuccess, then dismisses it.
 */
package com.rentebex.mail.smime;

import android.view.View;

class ResolveNextStepListener implements View.OnClickListener {
	final SMimeResolveDialog resolver;

	ResolveNextStepListener(SMimeResolveDialog resolver) {
		this.resolver = resolver;
	}

	@Override
	public void onClick(View v) {
		resolver.callback.onSuccess(resolver.sendOption);
		resolver.dismissDialog();

	}

}
