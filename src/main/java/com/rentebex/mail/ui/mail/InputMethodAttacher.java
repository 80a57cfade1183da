/*
 * Hides the soft keyboard for the given view's window, then opens a system content picker limited
 * to the stored MIME type and waits for the composer to receive its result.
 */
package com.rentebex.mail.ui.mail;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class InputMethodAttacher implements Runnable {
	final Composer composer;
	final String mimeType;
	final View view;
	InputMethodAttacher(Composer composer, View view, String mimeType) {
		this.composer = composer;
		this.view = view;
		this.mimeType = mimeType;
	}
	
	@Override
	public void run() {
		// Any failure while hiding the keyboard is swallowed, so the picker is still launched.
		try {
		    InputMethodManager imm = (InputMethodManager) composer.getSystemService(Activity.INPUT_METHOD_SERVICE);
		    if (imm != null) {
		        IBinder token = view.getWindowToken();
		        if (token != null) {
		            imm.hideSoftInputFromWindow(token, 0);
		        }
		    }
		}
		catch (Exception e) {
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(mimeType);
		// The chooser's result comes back to the composer's onActivityResult under request code 4.
		Intent chooser = Intent.createChooser(intent, null);
		// let's wait for a result.
		composer.startActivityForResult(
				chooser, 4);
	}
}
