/*
 * On a click, writes the prepared vCard values as a new contact with folder -1, the value the
 * simple editor also passes when no folder is chosen. It then confirms with a toast and closes the
 * viewer.
 */
package com.rentebex.mail.ui.contacts;

import android.content.ContentValues;
import android.view.View;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasContacts;

/**
 * Imports the shown vCard contact into the Exchange contacts and closes the viewer.
 */
class VCardSaveListener implements View.OnClickListener {
    final VCardViewActivity activity;
    final ContentValues values;

    VCardSaveListener(VCardViewActivity activity, ContentValues values) {
        this.activity = activity;
        this.values = values;
    }

    @Override
    public void onClick(View v) {
        EasContacts.insertContact(activity.getContentResolver(), values, -1);
        Toast.makeText(activity, R.string.vcard_imported, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
