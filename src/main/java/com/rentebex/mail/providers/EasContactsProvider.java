package com.rentebex.mail.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.provider.FolderHelper;
import com.rentebex.mail.providers.contacts.ContactSyncer;

/**
 * Content provider of the EAS contacts (folder kind 3), their folders and commands, and the view
 * of their email addresses. A contact inserted with BATCH=1 from a raw contact of the phone gets
 * the new _id written back as that raw contact's SOURCE_ID.
 */
public final class EasContactsProvider extends SyncItemProvider {
    private static final String AUTHORITY = "com.rentebex.mail.providers.eas_contacts";
    private static final int EMAILS = 204;
    private static final int EMAIL_FILTER = 205;

    public EasContactsProvider() {
        // Kind 3 is written into queued commands and the COMMAND_QUEUED broadcast.
        super(AUTHORITY, "eas_contacts", "eas_contacts", 3);
        uriMatcher.addURI(AUTHORITY, "eas_contacts_emails", EMAILS);
        uriMatcher.addURI(AUTHORITY, "eas_contacts_emails/email_filter", EMAIL_FILTER);
        // Both forms match; only the one with filter text makes query add the LIKE filter.
        uriMatcher.addURI(AUTHORITY, "eas_contacts_emails/email_filter/*", EMAIL_FILTER);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new ContactsDatabaseHelper(this, getContext(), "eas_contacts.db", null, 4);
        return true;
    }

    @Override
    String tableOf(Uri uri, int match) {
        // Both email URIs read eas_contacts_emails; every other match goes through the base
        // tables.
        return match == EMAILS || match == EMAIL_FILTER ? "eas_contacts_emails" : super.tableOf(uri, match);
    }

    /** email_filter/TEXT keeps the addresses whose name or email starts with TEXT. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // More than two segments means the filter text is present: eas_contacts_emails,
        // email_filter, TEXT.
        if (uriMatcher.match(uri) == EMAIL_FILTER && uri.getPathSegments().size() > 2) {
            // For .../email_filter/ann the pattern is "ann%", matched against both file_as and
            // email.
            String like = uri.getLastPathSegment() + "%";
            int n = selectionArgs == null ? 0 : selectionArgs.length;
            // The two LIKE arguments go first to fill the two ? that precede the caller's
            // selection.
            String[] args = new String[n + 2];
            args[0] = like;
            args[1] = like;
            if (n > 0) {
                System.arraycopy(selectionArgs, 0, args, 2, n);
            }
            selection = "(file_as LIKE ? OR email LIKE ?)" + (TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
            selectionArgs = args;
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    void afterWrite(Uri uri, long id, ContentValues values) {
        String rawId = uri.getQueryParameter(EasContacts.rawContactIdColumn);
        // The id is above zero only for a stored insert; updates pass -1. A non-numeric raw
        // contact id makes parseLong throw NumberFormatException.
        if (id > 0 && FolderHelper.isBatchQuery(uri) && rawId != null) {
            ContactSyncer.markSynced(getContext(), id, Long.parseLong(rawId));
        }
    }
}
