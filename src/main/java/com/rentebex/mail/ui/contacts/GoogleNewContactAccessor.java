/*
 * Checks whether a mail address belongs to one of the phone's own contacts by querying the
 * platform's Email data. On a match it copies that contact's display name and every phone number
 * into the given details.
 */
package com.rentebex.mail.ui.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Finds a mail address among the phone's own contacts and hands its name and numbers to the
 * ContactDetails.
 */
public class GoogleNewContactAccessor extends ContactAccessor {
    @Override
    public boolean isAvailable(Context ctx, String email, ContactDetails details) {
        ContentResolver resolver = ctx.getContentResolver();
        // Matches the address exactly; when several contacts share it, only the first row is used.
        Cursor c = resolver.query(Email.CONTENT_URI, new String[] {Email.CONTACT_ID, Email.DISPLAY_NAME},
                Email.ADDRESS + "=?", new String[] {email}, null);
        if (c == null)
            return false;
        try {
            if (!c.moveToFirst())
                return false;
            details.setFileAs(c.getString(1));
            // Phones are matched by the contact id of that first row; if none are found it still
            // returns true with no numbers added.
            Cursor p = resolver.query(Phone.CONTENT_URI, new String[] {Phone.NUMBER}, Phone.CONTACT_ID + "=?",
                    new String[] {c.getString(0)}, null);
            if (p != null) {
                while (p.moveToNext())
                    details.addPhone(p.getString(0));
                p.close();
            }
            return true;
        } finally {
            c.close();
        }
    }
}
