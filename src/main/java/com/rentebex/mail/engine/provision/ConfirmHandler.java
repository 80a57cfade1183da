/*
 * Runs the confirm activity's account removal steps. CHECK_AFTER_SETUP waits for the sync service
 * and then starts removal on a worker thread. Removal then posts COMPLETE_PASSWORD_CLEAR, which
 * unbinds, sets result 1 and finishes. ON_PASSWORD_CLEAR resets the header to the password or PIN
 * prompt.
 */
package com.rentebex.mail.engine.provision;

import android.os.Handler;
import android.os.Message;

import com.rentebex.mail.R;

class ConfirmHandler extends Handler {
	public static final int CHECK_AFTER_SETUP = 0x65;
	public static final int COMPLETE_PASSWORD_CLEAR = 0x66;
	public static final int ON_PASSWORD_CLEAR = 0x67;

	final ConfirmLockPasswordActivity activity;

	ConfirmHandler(ConfirmLockPasswordActivity confirmActivity) {
		activity = confirmActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the activity has begun finishing are dropped.
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case CHECK_AFTER_SETUP:
			if (null == activity.syncService) {
				activity.bindSyncService();
				// arg1 counts attempts. If the first message carries 0, retries carry 1 through 10
				// one second apart, and the one carrying 10 finishes the activity if the service
				// is still missing.
				if (msg.arg1 < 10) {
					Message tryAgain = obtainMessage(
							msg.what, msg.arg1 + 1, 0);
					sendMessageDelayed(tryAgain, 1000);
				} else {
					activity.finish();
				}
				break;
			}

			new Thread(new ConfirmRunnable(this)).start();
			break;

		case COMPLETE_PASSWORD_CLEAR:
			activity.unbindSyncService();
			activity.setResult(1);
			activity.finish();
			break;

		case ON_PASSWORD_CLEAR:

			int headerResId = activity.complexPassword?
				R.string.lockpassword_confirm_your_password_header :
					R.string.lockpassword_confirm_your_pin_header;
			activity.headerText.setText(headerResId);
			break;
		}

		super.handleMessage(msg);
	}
}
