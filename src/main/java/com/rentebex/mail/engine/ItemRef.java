/*
 * Holds the folder id, server item id and cache row id of one stored mail item, loaded from the
 * account's cache table by row id.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.mail.provider.FolderHelper;

public final class ItemRef {

	public String folderId;
	public String itemId;
	public long rowId;
	
	ItemRef(String folderId, String itemId, long rowId) {
		this.folderId = folderId;
		this.itemId = itemId;
		this.rowId = rowId;
	}
	
	/**
	 * Returns null when the query yields no cursor or no matching row; the finally block closes
	 * any cursor that was returned.
	 */
	static ItemRef load(ContentResolver cr, int accountId, long rowId) {
		Uri cacheUri = FolderHelper.cacheUri(accountId);
		String selection = "_id=" + rowId;
		String[] projection = new String[] { "folder_id", "item_id" };
		Cursor c = cr.query(cacheUri, projection, selection, null, null);
		if (c == null) {
			return null;
		}
		try {
			if (c.moveToFirst()) {
				return new ItemRef(c.getString(0), c.getString(1), rowId);
			}
		} finally {
			c.close();
		}
		return null;
	}
}
