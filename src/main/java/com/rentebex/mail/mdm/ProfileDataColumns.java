package com.rentebex.mail.mdm;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI of the profile_data table in the MDM provider; the table holds one row per
 * account_type.
 */
public final class ProfileDataColumns
implements BaseColumns
{
    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.mail.mdm.mdmprovider/profile_data");
    
    
}
