package com.rentebex.mail.ui.treeview;

import android.database.Cursor;
import android.text.TextUtils;

import com.rentebex.mail.provider.EasContactFolders;
import com.rentebex.mail.provider.EasContacts;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.LockActivity;

import java.util.ArrayList;

/**
 * Base of the contact picker tree: the Exchange contact folders (type 2) with their contacts that
 * have a mail address (type 1) as children. Contact nodes carry the negated contact id, so they
 * never clash with folder ids in the tree.
 */
public abstract class ContactPickerTreeUI extends LockActivity {
	protected FolderListView listView;
	protected ArrayList items = new ArrayList();

	protected void loadItems() {
		// Cleared first so that calling this again does not duplicate nodes; if the folder query
		// fails, the tree stays empty.
		items.clear();
		Cursor folders = getContentResolver().query(EasContactFolders.folders, new String[] {"_id", "display_name"}, null, null, "display_name COLLATE NOCASE");
		if (folders == null) {
			return;
		}
		try {
			while (folders.moveToNext()) {
				PickerItem folder = new PickerItem(this, folders.getLong(0), 0L, folders.getString(1));
				folder.contactType = 2;
				folder.iconIndex = 0;
				items.add(folder);
				Cursor c = getContentResolver().query(EasContacts.contacts, new String[] {"_id", "file_as", "email1", "email2", "email3"},
						UiUtils.buildContactsWhereClause(folder.rowId, null, true), null, "file_as COLLATE NOCASE");
				if (c == null) {
					// A folder whose contacts cannot be read stays in the tree with no children
					// and a match count of 0.
					continue;
				}
				try {
					while (c.moveToNext()) {
						// Negated id: contact 5 becomes node -5, so it cannot collide with folder
						// 5.
						PickerContact contact = new PickerContact(this, -c.getLong(0), folder.rowId, c.getString(1));
						contact.contactType = 1;
						contact.iconIndex = 1;
						contact.displayName = c.getString(1);
						// Takes the first non-empty of email1 to email3; if all three are empty,
						// the value of email3 is kept as it is.
						for (int i = 2; i < 5 && TextUtils.isEmpty(contact.address); i++) {
							contact.address = c.getString(i);
						}
						contact.email = contact.address;
						items.add(contact);
						// Counts the contacts listed under this folder.
						folder.matchCount++;
					}
				} finally {
					c.close();
				}
			}
		} finally {
			folders.close();
		}
	}
}
