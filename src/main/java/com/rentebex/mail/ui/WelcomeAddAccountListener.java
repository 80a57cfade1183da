/*
 * Switches the welcome screen to automatic account setup. It sets the static setupMode to 1, which
 * the submit listener reads, then swaps in the add-account layout and initializes its views.
 */
package com.rentebex.mail.ui;

import android.view.View;

import com.rentebex.mail.R;

class WelcomeAddAccountListener implements View.OnClickListener {
    final Welcome welcome;

    WelcomeAddAccountListener(Welcome welcome) {
        this.welcome = welcome;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Welcome.setupMode = 1;
        this.welcome.setTitle(R.string.account_label);
        this.welcome.setContentView(R.layout.add_account);
        this.welcome.initAddAccountView();
    }
}
