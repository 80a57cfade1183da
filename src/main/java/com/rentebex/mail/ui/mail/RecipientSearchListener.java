/*
 * Recipient search button handler that shows a chooser with three sources: GAL, Exchange contacts
 * and Google contacts. The chosen index goes to RecipientPickerClickListener.
 */
package com.rentebex.mail.ui.mail;

import android.app.AlertDialog;
import android.view.View;

import com.rentebex.mail.R;

class RecipientSearchListener implements View.OnClickListener {
    final Composer composer;
    View clickedView;
    RecipientSearchListener(Composer composer) {
        this.composer = composer;
    }
    @Override
    public void onClick(View v) {
        // The clicked view is kept so the picker listener knows which address field the search was
        // started from.
        clickedView = v;
        // The draft-save skip flag is set before the chooser appears.
        composer.skipDraftSave = true;
        // Item order fixes the index the picker listener receives: 0 GAL, 1 Exchange contact, 2
        // Google contact.
        String[] items = {
                composer.getString(R.string.composer_selection_gal),
                composer.getString(R.string.composer_selection_exchange_contact),
                composer.getString(R.string.composer_selection_google_contact)
            };
        new AlertDialog.Builder(composer)
                        .setTitle(R.string.composer_search_selection)
                        .setItems(items, new RecipientPickerClickListener(this)).create()
                        .show();
    }
}
