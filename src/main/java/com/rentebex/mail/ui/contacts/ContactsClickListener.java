/*
 * Forwards every click on its view to the owning activity's handleClick, always passing false.
 */
package com.rentebex.mail.ui.contacts;

import android.view.View;

class ContactsClickListener implements View.OnClickListener {
    final ContactsViewActivity activity;
    ContactsClickListener(ContactsViewActivity t) {
        activity = t;
    }

    @Override
    public void onClick(View v) {
        activity.handleClick(false);
    }
}
