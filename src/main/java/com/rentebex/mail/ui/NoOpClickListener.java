/*
 * Click listener whose handler ignores every click, so a view can have a listener that takes no
 * action.
 */
package com.rentebex.mail.ui;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final RecipientAdapter owner;

    NoOpClickListener(RecipientAdapter ra) {
        this.owner = ra;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
    }
}
