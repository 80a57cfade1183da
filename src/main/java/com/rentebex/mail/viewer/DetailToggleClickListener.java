/*
 * Flips the header between expanded and collapsed on each tap, reading the activity's current
 * detail state to choose the opposite.
 */
package com.rentebex.mail.viewer;

import android.view.View;

class DetailToggleClickListener implements View.OnClickListener {

	final EmlViewActivity activity; 
	
	DetailToggleClickListener(EmlViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isDetailShown()) {
			activity.setHeaderExpanded(false);
		} else {
			activity.setHeaderExpanded(true);
		}
		
	}
	
}
