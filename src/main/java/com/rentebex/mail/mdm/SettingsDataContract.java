/*
 * Holds the content URI of the MDM provider's settings_data table, together with the BaseColumns
 * names.
 */
package com.rentebex.mail.mdm;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SettingsDataContract implements BaseColumns {
    public static final Uri contentUri = Uri.parse("content://com.rentebex.mail.mdm.mdmprovider/settings_data");
}
