/*
 * Holds the content URI of the eas_notes provider's commands table.
 */
package com.rentebex.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EasNoteCommands implements BaseColumns {
  public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.mail.providers.eas_notes/commands");
}
