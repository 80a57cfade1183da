/*
 * When the watched view gains focus, moves the user id field's cursor to the end of its text, so
 * typing continues after any prefilled value.
 */
package com.rentebex.mail.ui;

import android.view.View;

class WelcomeFocusListener implements View.OnFocusChangeListener {
    final Welcome welcome;

    WelcomeFocusListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            int email = this.welcome.userIdInput.getText().length();
            this.welcome.userIdInput.setSelection(email);
        }
    }
}
