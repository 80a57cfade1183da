/*
 * Opens a chooser asking where to save the shown entry as a new contact, and passes the pick to
 * ContactCopyClickListener.
 */
package com.rentebex.mail.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.rentebex.mail.R;

/**
 * Listener for new contact click.
 */
class NewContactClickListener implements View.OnClickListener {
  final GalDetailActivity activity;

  NewContactClickListener(final GalDetailActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public void onClick(final View v) {
    final Activity activity = NewContactClickListener.this.activity;

    // The order matters: ContactCopyClickListener treats index 0, the first string here, on its
    // own and every other index as the second option.
    final String[] items = new String[] {
        activity.getString(R.string.composer_selection_google_contact),
        activity.getString(R.string.composer_selection_exchange_contact) };

    // ask the user for google / exchange as target of the new contact
    new AlertDialog.Builder(activity).setTitle(R.string.new_contact)
        .setItems(items, new ContactCopyClickListener(NewContactClickListener.this, activity)).create().show();
  }
}
