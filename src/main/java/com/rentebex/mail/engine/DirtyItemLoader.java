/*
 * Reads locally changed mail state from the content provider and turns it into ActiveSync sync
 * changes. loadDirtyItems queries the folder cache for rows marked sync_dirty=1 and calls loadItem
 * for each. loadItem combines the message's read state, its categories and the first row of its
 * follow-up flag data into one ApplicationData.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.a.a.sync.ApplicationData;
import com.rentebex.mail.engine.a.a.sync.Change;
import com.rentebex.mail.engine.a.a.sync.EmailProperties;
import com.rentebex.mail.engine.a.a.property.Category;
import com.rentebex.mail.engine.a.a.property.CategoriesProperty;
import com.rentebex.mail.engine.a.a.property.Flag;
import com.rentebex.mail.engine.a.a.property.ReadProperty;
import com.rentebex.mail.provider.FolderHelper;

import java.util.ArrayList;
import java.util.Vector;

final class DirtyItemLoader {
    private static final String logTag = DirtyItemLoader.class.getSimpleName();

    /**
     * Returns null when the message query yields no cursor or no row. A read column greater than 0
     * counts as read, so 2 is read while 0 or a negative value is unread.
     */
    public static ApplicationData loadItem(ContentResolver cr, String folderId, String itemId, ProtocolVersion protocolVersion) {
        int isReadInt;
        long rowId;
        String categories;
        Cursor c = cr.query(MailMessageQueries.contentUri, new String[]{"_id", "categories", "read"}, "folder_id=? AND item_id=?", new String[]{folderId, itemId}, null);
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            rowId = c.getLong(0);
            categories = c.getString(1);
            if (c.getInt(2) > 0) {
                isReadInt = 1;
            } else {
                isReadInt = 0;
            }
        } finally {
            c.close();
        }
        CategoriesProperty categoriesProperty = null;
        // Categories are sent only at CATEGORIES_VERSION or later, otherwise the property stays
        // null. A null column yields an empty list, and blank segments are skipped, so "A\n\nB"
        // gives two categories.
        if (protocolVersion.compareTo(ProtocolVersion.CATEGORIES_VERSION) >= 0) {
            Vector<Category> catsV = new Vector<>();
            if (categories != null) {
                // categories are stored one per line
                for (String cat : categories.split("\n")) {
                    if (!TextUtils.isEmpty(cat)) {
                        catsV.add(Category.parse(cat));
                    }
                }
            }
            categoriesProperty = CategoriesProperty.fromArray(catsV.toArray(new Category[0]));
        }
        // Flag data is looked up by the row id read above. Only the first flag row is used, and a
        // missing row or null cursor gives Flag.empty().
        c = cr.query(FlagsContract.CONTENT_URI, null, "message_id=" + rowId, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    Flag flag = Flag.create(c.getString(c.getColumnIndex("subject")), c.getString(c.getColumnIndex("status")), c.getString(c.getColumnIndex("flag_type")), c.getString(c.getColumnIndex("date_completed")), c.getString(c.getColumnIndex("complete_time")), c.getString(c.getColumnIndex("start_date")), c.getString(c.getColumnIndex("due_date")), c.getString(c.getColumnIndex("utc_start_date")), c.getString(c.getColumnIndex("utc_end_date")), c.getString(c.getColumnIndex("reminder_set")), c.getString(c.getColumnIndex("reminder_time")), c.getString(c.getColumnIndex("ordinal_date")), c.getString(c.getColumnIndex("sub_ordinal_date")));
                    return ApplicationData.create(EmailProperties.create(isReadInt != 0 ? ReadProperty.read : ReadProperty.unread, flag, categoriesProperty), null, null, null);
                }
                return ApplicationData.create(EmailProperties.create(isReadInt != 0 ? ReadProperty.read : ReadProperty.unread, Flag.empty(), categoriesProperty), null, null, null);
            } finally {
                c.close();
            }
        }
        return ApplicationData.create(EmailProperties.create(isReadInt != 0 ? ReadProperty.read : ReadProperty.unread, Flag.empty(), categoriesProperty), null, null, null);
    }

    /**
     * Collects every cached item in the given folder with sync_dirty=1 into one change each. updateIds is cleared
     * first, but updates is only appended to, so the caller owns its contents. Returns true only
     * when at least one dirty row was found.
     */
    public static boolean loadDirtyItems(ContentResolver cr, ProtocolVersion protocolVersion, String folderId, ArrayList<Change> updates, ArrayList<String> updateIds) {
        // updateIds is cleared whatever the query returns and filled only inside the loop, so it
        // is empty whenever false is returned.
        Cursor c = cr.query(FolderHelper.cacheUri(2), new String[]{"item_id", "folder_id"}, "item_id IS NOT NULL AND sync_dirty=1 AND folder_id=?", new String[]{folderId}, null);
        updateIds.clear();
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {
                        String itemId = c.getString(0);
                        // Each dirty item runs its own lookup of up to two queries. A missing
                        // message row still adds a change, with null application data.
                        updates.add(Change.create(itemId, loadItem(cr, folderId, itemId, protocolVersion)));
                        updateIds.add(itemId);
                    } while (c.moveToNext());
                    return true;
                }
            } finally {
                c.close();
            }
        }
        return false;
    }
}
