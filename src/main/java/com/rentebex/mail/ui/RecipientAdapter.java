/*
 * Runs three lookups for a typed prefix and merges them into one cursor: the phone contacts via
 * ContactAccessor, the Exchange contacts through a filter URI, and the stored global address list
 * through a LIKE match. Both provider queries project the address twice, so their rows have four
 * columns, and column 3 becomes the second text line. convertToString builds the text that goes
 * into the recipient field.
 */
package com.rentebex.mail.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.XmlFactory;
import com.rentebex.mail.provider.EasContactEmails;

/**
 * Recipient suggestions for a typed prefix: the phone's contacts, then the Exchange contacts and
 * the stored global address list results, as rows of _id, name, address (and a source label).
 */
public class RecipientAdapter extends ResourceCursorAdapter {
    final Context context;

    public RecipientAdapter(Context context) {
        // No cursor at first; rows arrive from runQueryOnBackgroundThread when the adapter
        // filters.
        super(context, android.R.layout.simple_list_item_2, null);
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(convertToString(cursor));
        ((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getColumnCount() > 3 ? cursor.getString(3) : null);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        String name = cursor.getString(1);
        // Column 1 is the name and column 2 the address. A named row gives "\"Ann\" <ann@host>",
        // and a missing or empty name gives the bare address.
        return name == null || name.length() == 0 ? cursor.getString(2) : "\"" + name + "\" <" + cursor.getString(2) + ">";
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A null or empty prefix returns no cursor, so no suggestions show.
        if (constraint == null || constraint.length() == 0) {
            return null;
        }
        ContentResolver cr = context.getContentResolver();
        // The trailing % makes a prefix match, so "an" becomes "an%" and is tested against both
        // the display name and the address.
        String like = constraint + "%";
        Cursor exchange = cr.query(Uri.withAppendedPath(EasContactEmails.emailFilter, constraint.toString()),
                new String[] { "_id", "file_as", "email", "email" }, null, null, "file_as");
        Cursor gal = cr.query(XmlFactory.CONTENT_URI, new String[] { "_id", "display_name", "email_address", "email_address" },
                "display_name LIKE ? OR email_address LIKE ?", new String[] { like, like }, "display_name");
        // Rows come out in array order: phone contacts, then Exchange, then the address list. A
        // provider that returns no cursor is passed as null rather than wrapped.
        return new MergeCursor(new Cursor[] { ContactAccessor.getInstance().queryContacts(cr, constraint),
                exchange == null ? null : new ContactCursorWrapper(this, exchange),
                gal == null ? null : new ContactCursorWrapper(this, gal) });
    }
}
