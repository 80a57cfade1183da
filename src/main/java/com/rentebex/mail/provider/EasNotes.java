/*
 * Names the eas_notes notes URI and its SERVER=1 variant, and inserts note rows into the plain
 * URI.
 */
package com.rentebex.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.BaseColumns;

public final class EasNotes implements BaseColumns {
  public static final Uri notes = Uri.parse("content://com.rentebex.mail.providers.eas_notes/notes");
  public static final Uri serverNotes = Uri.parse("content://com.rentebex.mail.providers.eas_notes/notes?SERVER=1");

  /**
   * Adds folder_rowid to the caller's cv unless it is -1, then inserts into notes.
   */
  public static Uri insertNote(ContentResolver contentResolver, ContentValues cv, long folder_rowid) {
    if (folder_rowid != -1)
      cv.put("folder_rowid", folder_rowid);
    return contentResolver.insert(notes, cv);
  }
}
