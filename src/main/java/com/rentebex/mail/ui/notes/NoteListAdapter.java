/*
 * Binds note rows from a cursor supplied later, since the adapter starts with none, and caches
 * each row's two text views in a holder on the view's tag. The subject is copied into the holder's
 * reusable buffer rather than into a new string, and the date is shown as the raw column text.
 */
package com.rentebex.mail.ui.notes;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.mail.R;

/**
 * Rows of the notes list and of the multi-delete list: subject and last change.
 */
class NoteListAdapter extends ResourceCursorAdapter {
    NoteListAdapter(Context context) {
        super(context, R.layout.note_list_item, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        NoteViewHolder h = (NoteViewHolder) view.getTag();
        if (h == null) {
            h = new NoteViewHolder();
            h.titleView = (TextView) view.findViewById(R.id.subject);
            h.dateView = (TextView) view.findViewById(R.id.date);
            view.setTag(h);
        }
        // A null or empty subject copies zero characters, so the row shows the no-title label; a
        // missing column makes getColumnIndexOrThrow throw.
        cursor.copyStringToBuffer(cursor.getColumnIndexOrThrow("subject"), h.titleBuffer);
        if (h.titleBuffer.sizeCopied > 0)
            h.titleView.setText(h.titleBuffer.data, 0, h.titleBuffer.sizeCopied);
        else
            h.titleView.setText(R.string.no_title_label);
        h.dateView.setText(cursor.getString(cursor.getColumnIndexOrThrow("last_modified_date")));
    }
}
