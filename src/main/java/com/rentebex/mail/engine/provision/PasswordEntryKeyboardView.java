/*
 * KeyboardView subclass that only passes both constructors through, giving layouts a named view
 * that KeyboardHelper drives as the password and PIN keyboard.
 */
package com.rentebex.mail.engine.provision;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * Keyboard view used for entering passwords and PINs.
 */
public class PasswordEntryKeyboardView extends KeyboardView {

    public PasswordEntryKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordEntryKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
