package com.rentebex.mail.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentebex.mail.engine.command.AutodiscoverRequest;

/** The receiver of an AccountValidator: a broadcast to it aborts the running Autodiscover request. */
final class AccountReceiver extends BroadcastReceiver {
	private final AccountValidator validator;

	AccountReceiver(AccountValidator validator) {
		this.validator = validator;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Read once into a local so the null check and abort() see the same request even if the
		// field changes meanwhile.
		AutodiscoverRequest running = validator.connection;
		if (running != null)
			running.abort();
	}
}
