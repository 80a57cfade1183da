/*
 * Lets the user choose which folders sync. onCreate builds the query, loads the folders and, if
 * any exist, sets up the multi-list with the sync row layouts, a click listener, a row binder and
 * an ordered icon list. toggleSync flips a folder's checked and selected state, saves auto_sync to
 * the folders provider and records that a sync is needed. toggleStar writes the star mark.
 * getFolderIcon maps a folder to a position in the icon list.
 */
package com.rentebex.mail.ui.treeview;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.FolderHelper;

import java.util.ArrayList;
import java.util.Vector;

public class SyncFolderTreeView extends FolderTreeUI {

	private ItemBinder rowBinder = new SyncFolderBinder(this);
	private FolderClickListener clickListener = new SyncFolderSelectListener(this);
	public static final String TAG = SyncFolderTreeView.class.getName();
	@Override
	public void onFoldersLoaded(Vector folders) {
	}

	@Override
	public void onFolderSelected(FolderEntry folder) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sync_folders);
		setContentView(R.layout.foldertree_multi_list);
		projection = new String [] {"_id", "display_name", 
				"folder_type", "unread_count", "auto_sync", "star_mark"};

		// The intent's filter, if any, is wrapped in parentheses so its OR terms do not bind
		// across the added condition. For example, a=1 OR b=2 becomes (a=1 OR b=2) AND folder_id
		// <> ?.
		selection = getIntent().getStringExtra("FILTER_CLAUSE");
		if (TextUtils.isEmpty(selection)) {
			selection = "folder_id <> ?";
		} else {
			selection = "(" + selection + ")" + " AND "  + "folder_id <> ?";
		}
		
		sortOrder = "display_name COLLATE NOCASE ASC";
		listView = (FolderListView) findViewById(android.R.id.list);
		loadFolders();
		// With no folders, the list view is never set up and only a log line is written.
		if(folders.isEmpty()){
			Log.v(TAG, "empty data");
		}
		else {
			listView.setup(this, folders, "com.rentebex.mail", R.layout.foldertree_sync_item, 
					R.layout.foldertree_sync_sub_item);
			listView.setOnFolderClickListener(clickListener);
			listView.setOnSelectionListener(rowBinder);
			
			// Order matters here, because getFolderIcon returns positions in this list.
			icons = new ArrayList<Integer>();
			icons.add(R.drawable.ic_list_mail_folder); // default
			icons.add(R.drawable.ic_list_mail_all_synced);
			icons.add(R.drawable.ic_list_mail_inbox); //inbox
			icons.add(R.drawable.ic_list_mail_sent_items); //sent items
			icons.add(R.drawable.ic_list_mail_outbox);  //outbox
			icons.add(R.drawable.ic_list_mail_drafts);  //draft
			icons.add(R.drawable.ic_list_mail_folder);
			icons.add(R.drawable.ic_list_mail_deleted_items); //deleted items
			icons.add(R.drawable.ic_list_mail_folder_synced);
			icons.add(R.drawable.ic_list_mail_inbox_synced);
			icons.add(R.drawable.ic_list_mail_outbox_synced);
			
			listView.setIcons(this, icons);
		}
	}

	@Override
	public boolean isFolderSelectable(int row) {
		return false;
	}

	/**
	 * The list view flips the row's selected state, then the node's starred flag is written to
	 * star_mark on the folder's row. That row's URI is built by appending rowId to
	 * FolderHelper.folders.
	 */
	public void toggleStar(int position) {
		FolderEntry node = (FolderEntry) listView.getNodeAt(position);
		boolean select = listView.isNodeSelected(position);
		this.listView.setNodeSelected(position, !select);
		ContentValues values = new ContentValues();
		values.put("star_mark", node.starred);
		ContentResolver res = getContentResolver();
		res.update(ContentUris.withAppendedId(FolderHelper.folders,
				node.rowId), values, null, null);
	}

	@Override
	public int getFolderIcon(FolderEntry folder) {
		int icon = 0;
		// The selected checks come first, so a selected folder of type 2 or 5 gets 9 or 10 instead
		// of 2 or 3. Any other selected folder gets 8, and an unselected folder of an unlisted
		// type gets 0.
		if (folder.folderType == 2 && folder.selected) {
			icon = 9;
		} else if (folder.folderType == 5 && folder.selected) {
			icon = 10;
		} else if (folder.folderType == 2) {
			icon = 2;
		} else if (folder.folderType == 3) {
			icon = 5;
		} else if (folder.folderType == 4) {
			icon = 7;
		} else if (folder.folderType == 5) {
			icon = 3;
		} else if (folder.folderType == 6) {
			icon = 4;
		} else if (folder.selected) {
			icon = 8;
		}
		return icon;
	}

	public void toggleSync(int position) {
		FolderEntry entry = (FolderEntry) this.listView.getNodeAt(position);
		// Folders of type 4 are skipped entirely, without a redraw. Other types that are not
		// syncable still cause a redraw.
		if (entry.folderType == 4) {
			return;
		} else {
			if(FolderHelper.isSyncableType(entry.folderType)) {
				boolean select = listView.isNodeChecked(position);
				listView.setNodeChecked(position, !select);
				listView.setNodeSelected(position, !select);
				// The checked and selected states are flipped together, and entry.selected is
				// saved as 1 or 0 in auto_sync.
				FolderHelper.setAutoSync(getContentResolver(), entry.rowId, entry.selected ? 1 : 0);
				SharedPreferences sp = getSharedPreferences(
						"is_sync_need", 0); 
				// The flag is written only when it is not already set, which avoids an extra
				// commit on repeated toggles.
				if(!sp.getBoolean("is_sync_need", false)){
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("is_sync_need", true);
					ed.commit();
				}
			}
			listView.notifyDataChanged();
		}
	}
	
	/* 
	 *refresh the list when FOLDER changes.
	 */
	@Override
	public void refreshList() {
		// Hands the current folders to the list view. FolderChangeReceiver calls this right after
		// loadFolders.
		listView.setFolders(this, folders);
		
	}
}
