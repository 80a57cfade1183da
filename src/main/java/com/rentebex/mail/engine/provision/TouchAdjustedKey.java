package com.rentebex.mail.engine.provision;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

/**
 * Keyboard key that can be disabled, can keep a sticky pressed state and shifts the
 * touch area of the shift, delete and space keys.
 */
class TouchAdjustedKey extends Keyboard.Key {

	private boolean inputEnabled = true;

	private boolean stickyPressed;

	public TouchAdjustedKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
		super(res, parent, x, y, parser);
		// an empty popup must not open a key chooser
		if ((popupCharacters != null) && (popupCharacters.length() == 0)) popupResId = 0;
	}

	void setInputEnabled(boolean inputEnabled) {
		this.inputEnabled = inputEnabled;
	}

	void markStickyPressed() {
		stickyPressed = true;
	}

	/**
	 * Sticky keys toggle their pressed state instead of releasing.
	 */
	@Override
	public void onReleased(boolean inside) {
		// A sticky key flips its pressed state on each release instead of releasing normally.
		if (!stickyPressed)
			super.onReleased(inside);
		else pressed = !pressed;
	}

	/**
	 * Shifts the touch point for the shift, delete and space keys before the hit test.
	 */
	@Override
	public boolean isInside(int x, int y) {
		// A disabled key never matches a touch, so it cannot be pressed.
		if (!inputEnabled) return false;

		final int code = codes[0];
		if ((code != Keyboard.KEYCODE_SHIFT) && (code != Keyboard.KEYCODE_DELETE)) {
			// 32 is the space character. Its touch point is moved down by the keyboard's spacebar
			// correction.
			if (code == 32) y = PasswordKeyboard.spacebarVerticalCorrection + y;
		} else {
			// For shift and delete the point moves up a tenth of the key height, then a sixth of
			// the width: right for shift, left for delete. With width 60 and height 50, shift
			// checks x+10, y-5.
			y -= height / 10;
			if (code == Keyboard.KEYCODE_SHIFT) x = width / 6 + x;
			if (code == Keyboard.KEYCODE_DELETE) x -= width / 6;
		}
		return super.isInside(x, y);
	}
}
