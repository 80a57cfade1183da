/*
 * Runs a content query off the main thread. When the query completes, the resulting cursor is
 * handed to the detail activity as its new header cursor before the base handler's own completion
 * step runs.
 */
package com.rentebex.mail.ui.mail;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

class MailDetailQueryHandler extends AsyncQueryHandler
{
    final MailDetailViewActivity activity;

    public MailDetailQueryHandler(MailDetailViewActivity activity, ContentResolver contentResolver)
    {
        super(contentResolver);
        this.activity = activity;
    }

    protected void onQueryComplete(int token, Object cookie, Cursor cursor)
    {
        MailDetailViewActivity.changeHeaderCursor(this.activity, cursor);
        super.onQueryComplete(token, cookie, cursor);
    }
}
