/*
 * Switches the UNC user info dialog's password field between input type 1 when checked and 129
 * when unchecked. It then moves the cursor to the end of the current text. A null password field
 * is left alone.
 */
package com.rentebex.mail.ui.mail;

import android.widget.CompoundButton;

class UncPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	final UNCDownloadManagerActivity activity;
	final UncUserInfoDialog holder;

	UncPasswordVisibilityListener(UncUserInfoDialog holder, UNCDownloadManagerActivity activity) {
		this.holder = holder;
		this.activity = activity;
	}

	public void onCheckedChanged(CompoundButton switcher, boolean isChecked) {
		if (this.holder.passwordEdit != null) {
			if (isChecked) {
				this.holder.passwordEdit.setInputType(1);
			} else {
				this.holder.passwordEdit.setInputType(129);
			}
			this.holder.passwordEdit.setSelection(this.holder.passwordEdit.getText().length());
		}
	}
}
