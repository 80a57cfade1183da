/*
 * Adapts the platform Keyboard for password entry. Each key from the layout XML is built as a
 * TouchAdjustedKey. Keys outside printable ASCII are blanked, and the code 10 key is kept as the
 * enter key. Once the layout is built, initShiftKey must run before the shift methods, which then
 * track their own shiftState instead of Keyboard's. State 0 is unshifted, 1 comes from
 * setShifted(true) or updateShiftKey(false), and 2 from updateShiftKey(true). If the layout has no
 * shift key, they defer to Keyboard.
 */
package com.rentebex.mail.engine.provision;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;

import com.rentebex.mail.R;

public class PasswordKeyboard extends Keyboard {

	/**
	 * Static, so every instance shares the value last loaded by the three-argument constructor.
	 */
	static int spacebarVerticalCorrection;

	private Drawable shiftFeedbackIcon;
	private Drawable shiftIcon;
	private Drawable shiftLockedIcon;
	private Drawable defaultShiftIcon;
	private Key shiftKey;
	private Key enterKey;

	private int shiftState = 0;

	public PasswordKeyboard(Context context, int layoutTemplateResId) {
		this(context, layoutTemplateResId, 0);
	}

	public PasswordKeyboard(Context context, int xmlLayoutResId,
			int modeId) {
		super(context, xmlLayoutResId, modeId);
		Resources res = context.getResources();
		shiftIcon = res.getDrawable(R.drawable.sym_keyboard_shift);
		shiftLockedIcon = res.getDrawable(R.drawable.sym_keyboard_shift_locked);
		shiftFeedbackIcon = res.getDrawable(R.drawable.sym_keyboard_feedback_shift_locked);
		// Bounds come from the intrinsic size so the icon can be drawn without further layout.
		shiftFeedbackIcon.setBounds(0, 0,
				shiftFeedbackIcon.getIntrinsicWidth(),
				shiftFeedbackIcon.getIntrinsicHeight());
		loadDimens(res);
	}

	/**
	 * This constructor loads no icons or dimensions, so the shift icon fields stay null.
	 */
	public PasswordKeyboard(Context context, int xmlLayoutResId,
			CharSequence characters, int columns, int horizontalPadding) {
		super(context, xmlLayoutResId, characters, columns,
				horizontalPadding);
	}

	private static void loadDimens(Resources res) {
		spacebarVerticalCorrection = res
				.getDimensionPixelOffset(R.dimen.password_keyboard_spacebar_vertical_correction);
	}

	@Override
	protected Key createKeyFromXml(Resources res, Row parent, int x, int y,
			XmlResourceParser parser) {
		Key key;

		try {
			TouchAdjustedKey touchKey = new TouchAdjustedKey(res, parent, x, y, parser);
			key = touchKey;
			int primary = touchKey.codes[0];
			// Negative codes, such as Keyboard's special keys, and code 10 are kept. For example,
			// a key with code 200 gets label " " and no input, while a key with code 65 stays as
			// is.
			if (primary >= 0 && primary != 10 && (primary < 32 || primary > 127)) {
				// Blank out keys outside printable ASCII and disable their input
				touchKey.label = " ";
				touchKey.setInputEnabled(false);
			}
			switch (touchKey.codes[0]) {
			case 10:
				enterKey = key;
				break;
			}
		} catch (OutOfMemoryError e) {
			key = new Key(parent);
		}

		return key;
	}

	void initShiftKey() {
		int shiftIndex = getShiftKeyIndex();
		// getShiftKeyIndex is -1 when the layout has no shift key, which leaves shiftKey null and
		// sends the shift methods to Keyboard.
		if (shiftIndex >= 0) {
			shiftKey = getKeys().get(shiftIndex);
			if (shiftKey instanceof TouchAdjustedKey) {
				((TouchAdjustedKey) shiftKey).markStickyPressed();
			}
			// Kept so setShifted(false) can put back the layout's own icon.
			defaultShiftIcon = shiftKey.icon;
		}
	}

	void updateShiftKey(boolean locked) {
		if (shiftKey != null) {
			if (locked) {
				shiftKey.on = true;
				shiftKey.icon = shiftLockedIcon;
				shiftState = 2;
			} else {
				shiftKey.on = false;
				shiftKey.icon = shiftLockedIcon;
				shiftState = 1;
			}
		}
	}

	@Override
	public boolean setShifted(boolean shiftLocked) {
		boolean result = false;
		// The result tells whether the state changed. For example, from state 2, setShifted(false)
		// returns true and sets 0. setShifted(true) changes state only from 0; from 1 or 2 it
		// returns false.
		if (shiftKey != null) {
			if (!shiftLocked) {
				result = shiftState != 0;
				shiftState = 0;
				shiftKey.on = false;
				shiftKey.icon = defaultShiftIcon;
			} else if (shiftState == 0) {
				result = shiftState == 0;
				shiftState = 1;
				shiftKey.on = false;
				shiftKey.icon = shiftIcon;
			}
		} else {
			result = super.setShifted(shiftLocked);
		}
		return result;
	}

	@Override
	public boolean isShifted() {
		if (shiftKey != null) {
			return shiftState != 0;
		} else {
			return super.isShifted();
		}
	}
}
