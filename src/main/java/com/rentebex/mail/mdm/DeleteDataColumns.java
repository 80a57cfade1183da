package com.rentebex.mail.mdm;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI of the delete_data table; each row carries per-type delete flags that default to 0.
 */
public final class DeleteDataColumns
implements BaseColumns
{
    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.mail.mdm.mdmprovider/delete_data");
    
    
}
