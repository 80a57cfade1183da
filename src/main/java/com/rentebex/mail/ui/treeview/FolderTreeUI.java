/*
 * Base activity for folder-tree screens that reads folders from the content provider into one flat
 * list in depth-first order, each child placed right after its parent. loadFolders fetches the
 * roots, reports them through onFoldersLoaded, then fills in descendants with insertChildFolders,
 * which queries and recurses per parent. Subclasses set projection, selection and sortOrder before
 * loading and supply filtering, icons and callbacks. A sync broadcast receiver is registered only
 * while resumed, and the refresh menu item is disabled while a sync command is pending.
 */
package com.rentebex.mail.ui.treeview;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.AccountStore;
import com.rentebex.mail.engine.ActivatedAccountNotFoundException;
import com.rentebex.mail.engine.FolderHelper;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.provider.EventTypes;
import com.rentebex.mail.ui.common.LockActivity;

import java.util.ArrayList;
import java.util.Vector;

public abstract class FolderTreeUI extends LockActivity {
	public static final String SIMPLE_NAME = FolderTreeUI.class.getSimpleName();
	
	protected FolderListView listView;
	protected String[] projection;
	protected String selection;
	protected String sortOrder;
	protected ProtocolVersion account;
	/**
	 * Flat list in parent-before-children order; each entry's sortOrder holds its depth, 0 for
	 * roots.
	 */
	protected ArrayList folders;
	protected ArrayList icons;
	
	private BroadcastReceiver syncReceiver = new FolderChangeReceiver(this);
	
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		
		// Has to run before any content view is set, since Android rejects window features
		// requested afterwards.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		try {
			account = AccountStore.getInstance(this).getProtocolVersion();
		} catch (ActivatedAccountNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For each parent, queries its child folders, inserts the accepted ones directly after it,
	 * then recurses into them. Since each grandchild lookup finds its already-inserted parent, the
	 * order is depth-first: P with children A and B, and A with child A1, ends as P, A, A1, B.
	 */
	public void insertChildFolders(FolderEntry[] entries) {
		for (FolderEntry parent: entries) {
			// indexOf uses FolderEntry equality; a parent missing from the list gives -1, so its
			// children are inserted starting at index 0.
			int index = folders.indexOf(parent);
			
			Uri folderUri = ContentUris.withAppendedId(FolderHelper.filterFolders, parent.rowId);
			Cursor c = getContentResolver().query(folderUri, projection, selection, new String[] {"rentebex:search_folder"}, sortOrder);
			
			if (null != c) {
				try {
					if (c.moveToFirst()) {
						Vector<FolderEntry> vector = new Vector<FolderEntry>(c.getCount());

						do {
							final int folderType = c.getInt(c.getColumnIndex("folder_type"));
							
							if (EventTypes.isMailType(folderType) || EventTypes.isDefaultType(folderType) || EventTypes.isCalendarType(folderType) || EventTypes.isContactType(folderType) || EventTypes.isTaskType(folderType) || isFolderSelectable(folderType)) {
								CharArrayBuffer dataBuffer = new CharArrayBuffer(64);
								
								// The name is read by position from projection column 1, keeping
								// only the sizeCopied characters.
								c.copyStringToBuffer(1, dataBuffer);
								
								FolderEntry folder = new FolderEntry(this, c.getLong(c.getColumnIndex("_id")), parent.rowId, String.valueOf(dataBuffer.data, 0, dataBuffer.sizeCopied));
								
								// Depth rather than a sibling rank: a child of a root gets 1, and
								// its own children get 2.
								folder.sortOrder = parent.sortOrder + 1;
								folder.folderType = folderType;
								folder.unreadCount = c.getInt(c.getColumnIndex("unread_count"));
								folder.pendingCount = c.getInt(c.getColumnIndex("auto_sync"));
								folder.messageCount = c.getInt(c.getColumnIndex("star_mark"));
								
								if (FolderHelper.isSyncableType(folderType)) {
									// Only syncable types can start selected, and only when their
									// auto_sync value is non-zero.
									folder.selected = (folder.pendingCount != 0);
								}
								else {
									folder.selected = false;
								}

								// star_mark must be exactly 1 for the folder to count as starred.
								folder.starred = (folder.messageCount == 1 ? true : false);
								folder.iconIndex = getFolderIcon(folder);

								// The subclass sees each child before it is inserted into folders.
								onFolderSelected(folder);
								
								index++;
								folders.add(index, folder);
								// Unlike roots, every accepted child, including type 4, is
								// recursed into.
								vector.add(folder);
							}
						} while (c.moveToNext()); // end of while loop.

						if (vector.size() > 0) {
							FolderEntry[] parents = new FolderEntry[vector.size()];
							
							for (int i = 0; i < vector.size(); i ++) {
								parents[i] = vector.get(i);
							}
							
							insertChildFolders(parents);
						}
					}
				}
				finally {
					c.close();
				}
			}
		}
	}
	
	public void loadFolders() {
		if (null != folders) {
			folders.clear();
			folders = null;
		}
		
		folders = new ArrayList<FolderEntry>();

		Cursor c = getContentResolver().query(FolderHelper.rootFolders, projection, selection, new String[] {"rentebex:search_folder"}, sortOrder);
		
		if (null != c) {
			try {
				if (c.moveToFirst()) {
					Vector<FolderEntry> vector = new Vector<FolderEntry>(c.getCount());
					
					do {
						final int folderType = c.getInt(c.getColumnIndex("folder_type"));
						
						// Rows are kept for the listed mail, default, calendar, contact and task
						// type checks, or when the subclass accepts the type.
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

							if (folderType != 4) {
								vector.add(folder);
							}
						}
					} while (c.moveToNext()); // end of while loop.
					
					// The subclass learns of the roots, minus type 4, before any child is
					// inserted, so folders holds only roots at this point; an empty cursor skips
					// this call.
					onFoldersLoaded(vector);

					if (vector.size() > 0) {
						FolderEntry[] parents = new FolderEntry[vector.size()];
						
						for (int i = 0; i < vector.size(); i ++) {
							parents[i] = vector.get(i);
						}
						
						insertChildFolders(parents);
					}
				}
			}
			finally {
				c.close();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e){		
		return super.onKeyDown(keyCode, e);
	}
	
	void setProgressVisible(boolean visible) {
		setProgressBarIndeterminateVisibility(visible);
	}
	
	public abstract void refreshList();
	public abstract void onFoldersLoaded(Vector entries);
	public abstract void onFolderSelected(FolderEntry folder);
	public abstract boolean isFolderSelectable(int type);
	public abstract int getFolderIcon(FolderEntry folder);

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem refreshListItem = menu.add(1, 1, 0, R.string.refresh_folders);
        
	    refreshListItem.setIcon(R.drawable.ic_menu_refresh);
	    refreshListItem.setAlphabeticShortcut('s');
	    
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Group 1 holds the refresh item, disabled while the provider reports pending commands for
		// the value 2.
		if (isFolderSyncing()) {
			menu.setGroupEnabled(1, false);
		}
		else {
			menu.setGroupEnabled(1, true);
		}
		
		return super.onPrepareOptionsMenu(menu);
	}
	
	private boolean isFolderSyncing() {
		return com.rentebex.mail.provider.FolderHelper.hasPendingCommands(getContentResolver(), 2);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) 
        {
        	case 1:
        		syncFolders();
        		break;
        	
        	default:
        		break;
        }
		
		// Always reports the item as handled, whatever its id.
		return true;
	}

	private void syncFolders() {
		Intent i = new Intent("com.rentebex.mail.intent.action.SYNC_FOLDERS");
		
		// Setting the package makes the service intent explicit to this app.
		startService(i.setPackage(getPackageName()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws, so the two must stay balanced.
		unregisterReceiver(syncReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		IntentFilter filter = new IntentFilter();
		
		filter.addAction("com.rentebex.mail.intent.action.SYNC_FOLDERS_STARTED");
		filter.addAction("com.rentebex.mail.intent.action.SYNC_FOLDERS_FAILED");
		filter.addAction("com.rentebex.mail.intent.action.SYNC_FOLDERS_DONE");
		filter.addAction("com.rentebex.mail.intent.action.FOLDER_CHANGES_OCCURRED");
		
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// are not delivered to it.
		if (Build.VERSION.SDK_INT >= 33) registerReceiver(syncReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else registerReceiver(syncReceiver, filter);
	}
}
