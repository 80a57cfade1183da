/*
 * One object handles both the button click and the choice in the dialog. Choosing the address list
 * opens Gal with mode_gal 0 for request 5, and choosing contacts opens ContactPicker for request
 * 0. Both results return to the editor's activity.
 */
package com.rentebex.mail.ui.calendar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.ContactPicker;
import com.rentebex.mail.ui.Gal;

/**
 * Offers the attendee sources: the global address list (request 5) or the contacts (request 0).
 */
class AddAttendeeClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final AttendeeEditor editor;

    AddAttendeeClickListener(AttendeeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(View v) {
        // The order of the items sets the index read below: position 0 is the address list and
        // position 1 the contacts.
        String[] items = {editor.activity.getString(R.string.composer_selection_gal),
                editor.activity.getString(R.string.composer_selection_exchange_contact)};
        new AlertDialog.Builder(editor.activity).setTitle(R.string.composer_search_selection).setItems(items, this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any index other than 0 opens the contact picker.
        if (which == 0) {
            editor.activity.startActivityForResult(new Intent(editor.activity, Gal.class).putExtra("mode_gal", 0), 5);
        } else {
            editor.activity.startActivityForResult(new Intent(editor.activity, ContactPicker.class), 0);
        }
    }
}
