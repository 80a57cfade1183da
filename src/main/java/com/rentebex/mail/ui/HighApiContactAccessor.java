/*
 * Queries the contacts provider's Email data rows, each with an id, display name and address,
 * sorted by display name. queryContacts filters through the provider's filter URI with the encoded
 * constraint. queryAllContacts returns every row, or only addresses containing '@' when emailOnly
 * is set. The two column getters name the columns that callers read from these cursors.
 */
package com.rentebex.mail.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;

/**
 * Reads the phone's contact mail addresses through ContactsContract (API level 5 and later).
 */
public class HighApiContactAccessor extends ContactAccessor {
  private static final String[] PROJECTION = { Email._ID, Email.DISPLAY_NAME, Email.DATA };

  @Override
  public Cursor queryContacts(final ContentResolver contentResolver, final CharSequence constraint) {
    // Uri.encode escapes the typed text so that characters such as '/' stay within one path
    // segment; a null constraint throws on toString.
    return contentResolver.query(Uri.withAppendedPath(Email.CONTENT_FILTER_URI, Uri.encode(constraint.toString())),
        PROJECTION, null, null, Email.DISPLAY_NAME);
  }

  @Override
  public Cursor queryAllContacts(final ContentResolver contentResolver, final boolean emailOnly) {
    return contentResolver.query(Email.CONTENT_URI, PROJECTION, emailOnly ? Email.DATA + " LIKE ?" : null,
        emailOnly ? new String[] { "%@%" } : null, Email.DISPLAY_NAME);
  }

  @Override
  public String getNameColumn() {
    return Email.DISPLAY_NAME;
  }

  @Override
  public String getEmailColumn() {
    return Email.DATA;
  }
}
