/*
 * Acts on the choice made in the new contact dialog. It copies the current directory entry into
 * contacts in one of two ways, shows a toast and finishes the activity.
 */
package com.rentebex.mail.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.rentebex.mail.R;

class ContactCopyClickListener implements DialogInterface.OnClickListener {
  final NewContactClickListener holder;

  final Activity activity;

  ContactCopyClickListener(final NewContactClickListener holder, final Activity activity) {
    super();
    this.holder = holder;
    this.activity = activity;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // Index 0 is the first item of the list NewContactClickListener builds; every other index
    // takes the second path.
    if (which == 0) {
      try {
        ContactUtils.addContactFromGal(holder.activity.getContentResolver(), holder.activity.galEntry);
        Toast.makeText(this.activity, R.string.contacts_copied, Toast.LENGTH_SHORT).show();
      } catch (final Exception ex) {
        Toast.makeText(this.activity, ex.getMessage(), Toast.LENGTH_LONG).show();
      }
    } else {
      // This path shows a toast only when the copy returns non-null and stays silent otherwise.
      if (ContactUtils.copyGalEntryToContacts(holder.activity.getContentResolver(), holder.activity.galEntry) != null) {
        Toast.makeText(this.activity, R.string.contacts_copied, Toast.LENGTH_LONG).show();
      }
    }

    // Reached on every path, so the screen closes even after a failed copy.
    this.activity.finish();
  }
}
