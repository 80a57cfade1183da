/*
 * Toggles the viewer's header whenever the body's fullscreen state changes, ignoring the value
 * passed with the change.
 */
package com.rentebex.mail.viewer;

import com.rentebex.mail.viewer.ui.FullscreenListener;

class BodyToggleListener implements FullscreenListener {

	final EmlViewActivity activity; 
	
	BodyToggleListener(EmlViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFullscreenChanged(int x) {     
    	activity.toggleHeader();
	}
	
}
