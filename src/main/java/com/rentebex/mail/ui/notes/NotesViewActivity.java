/*
 * The note URI is built once in onCreate from the ItemRowId extra and serves both the query and a
 * content observer. The observer stays registered from onCreate to onDestroy, so changes are seen
 * even while the screen is in the background. reloadContent fetches only the subject and body
 * columns and closes the screen when the row is missing.
 */
package com.rentebex.mail.ui.notes;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EasNotes;
import com.rentebex.mail.ui.common.LockActivity;

/**
 * Shows one note (extra ItemRowId): its subject and text, reloaded when the note changes.
 */
public class NotesViewActivity extends LockActivity {
    private Uri uri;
    private NoteContentObserver observer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.notes_view_activity);
        uri = ContentUris.withAppendedId(EasNotes.notes, getIntent().getLongExtra("ItemRowId", -1));
        observer = new NoteContentObserver(this, new Handler());
        // false means only notifications on this exact note URI count, not those on URIs beneath
        // it.
        getContentResolver().registerContentObserver(uri, false, observer);
        reloadContent();
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        super.onDestroy();
    }

    /** Shows the stored note; closes when it is gone. */
    void reloadContent() {
        Cursor c = getContentResolver().query(uri, new String[] {"subject", "body"}, null, null, null);
        try {
            // A null cursor and a cursor with no row, such as after the note is deleted, both
            // close the screen, and the finally block still closes any cursor.
            if (c == null || !c.moveToFirst()) {
                finish();
                return;
            }
            ((TextView) findViewById(R.id.subject)).setText(c.getString(0));
            ((TextView) findViewById(R.id.text)).setText(c.getString(1));
        } finally {
            if (c != null)
                c.close();
        }
    }
}
