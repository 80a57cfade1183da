package com.rentebex.mail.mdm;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI of the mdm_status_infomation table, spelled as the table name is.
 */
public final class MdmStatusColumns
implements BaseColumns
{
    /**
     * The content:// style URL for this table
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.rentebex.mail.mdm.mdmprovider/mdm_status_infomation");
    
    
}
