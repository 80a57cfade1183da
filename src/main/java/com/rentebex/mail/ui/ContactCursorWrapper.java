/*
 * Wraps a contact cursor so that column 3 reads as a fixed localized label for Exchange contacts,
 * while every other column passes through unchanged.
 */
package com.rentebex.mail.ui;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.rentebex.mail.R;

public class ContactCursorWrapper extends CursorWrapper {
    final RecipientAdapter host;

    public ContactCursorWrapper(RecipientAdapter adapter, Cursor cursor) {
        super(cursor);
        this.host = adapter;
    }

    @Override
    public String getString(int columnIndex) {
        // The underlying value of column 3 is never read here. Only getString is overridden, so
        // other getters still return the raw data.
        if (columnIndex == 3) {
            return this.host.context.getResources().getString(R.string.composer_selection_exchange_contact);
        }
        return super.getString(columnIndex);
    }
}
