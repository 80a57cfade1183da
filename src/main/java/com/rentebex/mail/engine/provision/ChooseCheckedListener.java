/*
 * Shows or hides the text of the choose-password activity's entry field as a checkbox changes,
 * switching the field's input type and then keeping the cursor at the end of the text.
 */
package com.rentebex.mail.engine.provision;

import android.widget.CompoundButton;

class ChooseCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ChooseLockPasswordActivity activity;

	ChooseCheckedListener(ChooseLockPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// While the entry field is still null, every check change is ignored.
		if (null != activity.passwordEntry) {
			if (isChecked) {
				activity.passwordEntry.setInputType(1); // visible password
			} else {
				activity.passwordEntry.setInputType(129); // invisible password
			}

			// Move the cursor at the end of passwordEntry
			activity.passwordEntry.setSelection(activity.passwordEntry.getText().length());
		}
	}
}
