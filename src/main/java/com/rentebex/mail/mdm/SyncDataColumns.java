package com.rentebex.mail.mdm;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SyncDataColumns
implements BaseColumns
{
    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.mail.mdm.mdmprovider/sync_data");

}
