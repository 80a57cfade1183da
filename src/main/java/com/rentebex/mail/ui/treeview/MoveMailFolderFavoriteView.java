/*
 * Sets up a move-to-folder screen on FolderFavoriteUI that loads folder rows (id, name, type,
 * unread count and two flags) and shows them in a FolderListView. The rows are filtered by a
 * clause from the launching intent and sorted case-insensitively by name. onCreate assigns
 * projection, selection and sortOrder, calls loadFolders, then reads folders. Listeners, icons and
 * an initial selection are configured only when folders has entries. getFolderIcon turns a
 * folder's type and selected flag into a position in the icons list built in onCreate, and
 * refreshList passes folders back to the list view.
 */
package com.rentebex.mail.ui.treeview;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.mail.R;

import java.util.ArrayList;
import java.util.Vector;

public class MoveMailFolderFavoriteView extends FolderFavoriteUI {
	public static final String CLASS_NAME = MoveMailFolderFavoriteView.class.getName();
	
	/**
	 * Both listeners are built with this activity when the object is constructed, before onCreate
	 * runs, so they already exist when the list view is set up.
	 */
	private ItemBinder selectionListener = new FavoriteFolderBinder(this);

	private FolderClickListener clickListener = new MoveFolderSelectListener(this);

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		setTitle(R.string.move_to_folder);
		setContentView(R.layout.foldertree_list);

		// The query fields are assigned before loadFolders is called so they are in place when it
		// runs; per the column notes, auto_sync feeds the selected flag and star_mark the starred
		// flag.
		projection = new String[]{
				"_id", 
				"display_name", 
				"folder_type", 
				"unread_count", 
				"auto_sync", 	/* selected flag */
				"star_mark"		/* starred flag */
			};
		
		selection = getIntent().getStringExtra("FILTER_CLAUSE");
		// A caller's filter is wrapped in parentheses so an OR inside it stays grouped. For
		// example, "a = 1 OR b = 2" becomes "(a = 1 OR b = 2) AND folder_id <> ?", and either way
		// one placeholder remains.
		if (TextUtils.isEmpty(selection)) {
			selection = "folder_id <> ?";
		}
		else {
			selection = "(" + selection + ") AND folder_id <> ?";
		}
		
		sortOrder = "display_name COLLATE NOCASE ASC";

		listView = (FolderListView)findViewById(android.R.id.list);

		loadFolders();

		// With no rows the list view gets no setup, listeners, icons or selection; only a verbose
		// log line is written.
		if (folders.isEmpty()) {
			Log.v(CLASS_NAME, "empty data");
		}
		else {
			listView.setup(this, folders, "com.rentebex.mail", R.layout.foldertree_item, R.layout.foldertree_sub_item);			

			listView.setOnFolderClickListener(clickListener);
			listView.setOnSelectionListener(selectionListener);
			listView.setIndicatorShown(true);
			
			// Each position here is an index getFolderIcon returns, so the order must be kept;
			// indices 0 and 6 both use the plain folder drawable.
			icons = new ArrayList();
			icons.add(R.drawable.ic_list_mail_folder);			// folder
			icons.add(R.drawable.ic_list_mail_all_synced);		// all synced
			icons.add(R.drawable.ic_list_mail_inbox);			// inbox
			icons.add(R.drawable.ic_list_mail_sent_items);		// sent items
			icons.add(R.drawable.ic_list_mail_outbox);			// outbox
			icons.add(R.drawable.ic_list_mail_drafts);			// drafts
			icons.add(R.drawable.ic_list_mail_folder);			// folder
			icons.add(R.drawable.ic_list_mail_deleted_items);	// deleted items
			icons.add(R.drawable.ic_list_mail_folder_synced);	// synced folder
			icons.add(R.drawable.ic_list_mail_inbox_synced);	// synced inbox
			icons.add(R.drawable.ic_list_mail_outbox_synced);	// synced outbox
			
			listView.setIcons(this, icons);
			
			// -1 is the default when the intent has no FolderRowId, and in that case no row is
			// preselected.
			long rowId = getIntent().getLongExtra("FolderRowId", -1L);
			if (-1L != rowId) {
				int position = listView.findPositionById(rowId);

				listView.selectPosition(position);
			}
		}
	}

	@Override
	public void onFoldersLoaded(Vector vector) {}
	@Override
	public void onFolderSelected(FolderEntry folder) {}
	
	@Override
	public boolean isFolderSelectable(int type) {
		return false;
	}

	@Override
	public int getFolderIcon(FolderEntry folder) {
		int folderType = folder.folderType;
		int iconIndex = 0;

		// Check order matters: the selected type 2 and type 5 cases come before their plain
		// branches, so a selected type 2 gets 9 rather than 2 and a selected type 5 gets 10 rather
		// than 3. Any unlisted type falls through to the selected flag, giving 8 if selected and 0
		// otherwise.
		if (folderType == 2 && folder.selected) {
			iconIndex = 9;						// synced inbox icon
		}
		else if (folderType == 5 && folder.selected) {
			iconIndex = 10;						// synced outbox icon
		}
		else if (folderType == 2) {
			iconIndex = 2;						// inbox icon
		}
		else if (folderType == 3) {
			iconIndex = 5;						// drafts icon
		}
		else if (folderType == 4) {
			iconIndex = 7;						// deleted items icon
		}
		else if (folderType == 5) {
			iconIndex = 3;						// sent items icon
		}
		else if (folderType == 6) {
			iconIndex = 4;						// outbox icon
		}
		else if (folder.selected) {
			iconIndex = 8;						// synced folder icon
		}
		else {
			iconIndex = 0;						// folder icon
		}

		return iconIndex;
	}

	@Override
	public void refreshList() {
		listView.setFolders(this, folders);
	}
}
