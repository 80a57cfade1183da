/*
 * Column projection with only the raw contact row id.
 */
package com.rentebex.mail.providers.contacts;

import android.provider.ContactsContract.RawContacts;

interface ContactProjection {
    public static final String[] PROJECTION = {
        RawContacts._ID
    };
}
