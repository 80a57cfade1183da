/*
 * Names three eas_contacts provider URIs for contact email rows: the plain path, the same path
 * with SERVER=1, and an email_filter sub-path.
 */
package com.rentebex.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EasContactEmails implements BaseColumns {
  public static final Uri emails = Uri.parse("content://com.rentebex.mail.providers.eas_contacts/eas_contacts_emails");
  public static final Uri serverEmails = Uri.parse("content://com.rentebex.mail.providers.eas_contacts/eas_contacts_emails?SERVER=1");
  public static final Uri emailFilter = Uri.parse("content://com.rentebex.mail.providers.eas_contacts/eas_contacts_emails/email_filter");
}
