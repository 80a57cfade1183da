/*
 * Holds one PasswordStage and, when run, hands it to the activity's updateStage, so the stage
 * change can be deferred.
 */
package com.rentebex.mail.engine.provision;

class ChooseTaskRunnable implements Runnable {
	final ChooseLockPasswordActivity activity;
	final PasswordStage task;

	ChooseTaskRunnable (ChooseLockPasswordActivity activity, PasswordStage task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public void run() {
		activity.updateStage(task);
	}
}
