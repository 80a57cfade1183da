package com.rentebex.mail.engine.provision;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Vibrator;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

import com.rentebex.mail.R;

/**
 * Soft keyboard of the password screens: letters (with shift and shift lock), symbols or a PIN
 * pad typed into the password field; enter goes to the field's editor action.
 */
class KeyboardHelper implements KeyboardView.OnKeyboardActionListener {
    private final Activity activity;
    private final KeyboardView keyboardView;
    private final EditText target;
    private final PasswordKeyboard qwerty;
    private final PasswordKeyboard symbols;
    private final PasswordKeyboard numeric;
    /** 0 off, 1 next letter upper case, 2 locked. */
    private int shiftState;
    private long[] vibratePattern;

    KeyboardHelper(Activity activity, KeyboardView keyboardView, EditText target) {
        this.activity = activity;
        this.keyboardView = keyboardView;
        this.target = target;
        qwerty = new PasswordKeyboard(activity, R.xml.password_kbd_qwerty);
        qwerty.initShiftKey();
        symbols = new PasswordKeyboard(activity, R.xml.password_kbd_symbols);
        numeric = new PasswordKeyboard(activity, R.xml.password_kbd_numeric);
        keyboardView.setOnKeyboardActionListener(this);
    }

    /** 0 letters (password), 1 digits (PIN). */
    void setKeyboardMode(int mode) {
        keyboardView.setKeyboard(mode == 0 ? qwerty : numeric);
        keyboardView.setPreviewEnabled(mode == 0);
    }

    void setVibratePattern(int arrayId) {
        int[] pattern = activity.getResources().getIntArray(arrayId);
        vibratePattern = new long[pattern.length];
        for (int i = 0; i < pattern.length; i++) {
            vibratePattern[i] = pattern[i];
        }
    }

    private void setShiftState(int state) {
        shiftState = state;
        if (state == 2) {
            qwerty.updateShiftKey(true);
        } else {
            qwerty.setShifted(state == 1);
        }
        keyboardView.invalidateAllKeys();
    }

    /** Replaces the selection with the text; an empty text with nothing selected deletes backwards. */
    private void type(CharSequence s) {
        Editable text = target.getText();
        int start = Math.max(0, Math.min(target.getSelectionStart(), target.getSelectionEnd()));
        int end = Math.max(0, Math.max(target.getSelectionStart(), target.getSelectionEnd()));
        text.replace(start == end && s.length() == 0 ? Math.max(0, start - 1) : start, end, s);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            type("");
        } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            setShiftState((shiftState + 1) % 3);
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            keyboardView.setKeyboard(keyboardView.getKeyboard() == symbols ? qwerty : symbols);
        } else if (primaryCode == '\n') {
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else if (primaryCode > 0) {
            char c = (char) primaryCode;
            type(String.valueOf(shiftState > 0 && keyboardView.getKeyboard() == qwerty ? Character.toUpperCase(c) : c));
            if (shiftState == 1) {
                setShiftState(0);
            }
        }
    }

    @Override
    public void onPress(int primaryCode) {
        if (vibratePattern != null) {
            ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(vibratePattern, -1);
        }
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
        type(text);
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
