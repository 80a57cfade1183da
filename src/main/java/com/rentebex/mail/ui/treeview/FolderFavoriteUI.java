/*
 * Loads the favorite folders for a folder-tree screen into one flat, single-level list, querying
 * the favorites URI where the base class queries the root folders. Each accepted row becomes a
 * top-level entry with parent id 0 and sort order 0. No child folders are ever inserted beneath
 * these entries. Filtering, icons and the load callback still come from the subclass hooks
 * declared in FolderTreeUI.
 */
package com.rentebex.mail.ui.treeview;

import android.database.CharArrayBuffer;
import android.database.Cursor;

import com.rentebex.mail.engine.FolderHelper;
import com.rentebex.mail.provider.EventTypes;

import java.util.ArrayList;
import java.util.Vector;

public abstract class FolderFavoriteUI extends FolderTreeUI{
	public static final String SIMPLE_NAME = FolderFavoriteUI.class.getSimpleName();

	@Override
	public void loadFolders() {
		if (null != folders) {
			folders.clear();
			folders = null;
		}
		
		folders = new ArrayList<FolderEntry>();

		// The projection, selection, selection argument and sort order are the same ones the full
		// tree uses, so rows are read the same way.
		Cursor c = getContentResolver().query(FolderHelper.favoriteFolders, projection, selection, new String[] {"rentebex:search_folder"}, sortOrder);
		
		if (null != c) {
			try {
				if (c.moveToFirst()) {
					Vector<FolderEntry> vector = new Vector<FolderEntry>(c.getCount());
					
					do {
						final int folderType = c.getInt(c.getColumnIndex("folder_type"));
						
						if (EventTypes.isMailType(folderType) || EventTypes.isDefaultType(folderType) || EventTypes.isCalendarType(folderType) || EventTypes.isContactType(folderType) || EventTypes.isTaskType(folderType) || isFolderSelectable(folderType)) {
							CharArrayBuffer dataBuffer = new CharArrayBuffer(64);
							
							c.copyStringToBuffer(1, dataBuffer);
							
							FolderEntry folder = new FolderEntry(this, c.getLong(c.getColumnIndex("_id")), 0L, String.valueOf(dataBuffer.data, 0, dataBuffer.sizeCopied));
							
							folder.sortOrder = 0;
							folder.folderType = folderType;
							folder.unreadCount = c.getInt(c.getColumnIndex("unread_count"));
							folder.pendingCount = c.getInt(c.getColumnIndex("auto_sync"));
							folder.messageCount = c.getInt(c.getColumnIndex("star_mark"));
							
							if (FolderHelper.isSyncableType(folderType)) {
								folder.selected = (folder.pendingCount != 0);
							}
							else {
								folder.selected = false;
							}

							folder.starred = (folder.messageCount == 1 ? true : false);
							folder.iconIndex = getFolderIcon(folder);
							
							folders.add(folder);

							// Type 4 rows stay in folders but are left out of the vector handed to
							// onFoldersLoaded.
							if (folderType != 4) {
								vector.add(folder);
							}
						}
					} while (c.moveToNext()); // end of while loop.
					
					onFoldersLoaded(vector);
				}
				else {
					// An empty result still notifies the subclass, with null rather than an empty
					// vector, while a null cursor notifies nothing.
					onFoldersLoaded(null);
				}
			}
			finally {
				c.close();
			}
		}
	}
}
