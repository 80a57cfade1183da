/*
 * Runnable posted by AutoHideButton to show it. When built with visible true, it first schedules
 * the auto-hide after ZOOM_TIMEOUT. It then makes the button visible and fades it from transparent
 * to opaque.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

class ShowControlsTask implements Runnable {
	final AutoHideButton owner;
	final boolean visible;

	ShowControlsTask(AutoHideButton button, boolean visible) {
		owner=button;
		this.visible = visible;
	}

	@Override
	public void run() {
		int viz = visible ? View.VISIBLE : View.VISIBLE;

		if (visible) {
			owner.scheduleHide(AutoHideButton.ZOOM_TIMEOUT);
			owner.setVisibility(viz);
		} else {
			owner.setVisibility(viz);
		}

		owner.animateVisibility(viz, 0.0f, 1.0f);
	}
}
