/*
 * Gives menu code a MessageData view of the message at the detail list's current position. It
 * reads the row cursor from the list's adapter and the folder and read-only state from the
 * activity. It reads the delete and conversation options from the activity's preferences. refresh
 * reloads the list and clears its loaded state.
 */
package com.rentebex.mail.ui.mail;

import android.database.Cursor;
import android.widget.CursorAdapter;

import com.rentebex.mail.ui.mail.menu.MessageData;

import java.util.List;

/*package*/class MailDetailActions implements MessageData {
	final MailDetailViewActivity activity;

	MailDetailActions(MailDetailViewActivity _activity) {
		activity = _activity;
	}

	/**
	 * Any failure, such as a non-CursorAdapter adapter or a bad position, returns null instead of
	 * throwing.
	 */
	private Cursor getItemCursor(int pos) {
		Cursor c = null;
		try {
			CursorAdapter adapter = (CursorAdapter) activity.detailList.listView.getAdapter();
			c = (Cursor) adapter.getItem(pos);
		} catch (Exception e) {
			c = null;
		}
		return c;
	}

	private long getItemId(int pos) {
		Cursor c = getItemCursor(pos);
		// Long.MIN_VALUE is returned when there is no cursor or it is before the first row.
		long id = Long.MIN_VALUE;
		if ((c != null) && !c.isBeforeFirst()) {
			int idIndx = c.getColumnIndex("_id");
			id = c.getLong(idIndx);
		}
		return id;
	}

	private long getCurrentId() {
		return getItemId(activity.detailList.getCurrentPosition());
	}

	@Override
	public List getSelectedIds() {
		return null;
	}

	@Override
	public long getRowId() {
		return getCurrentId();
	}

	@Override
	public Cursor getCursor() {
		return getItemCursor(activity.detailList.getCurrentPosition());
	}

	@Override
	public int getFolderKind() {
		return activity.folderKind;
	}

	@Override
	public long getFolderId() {
		return activity.folderId;
	}

	@Override
	public boolean isReadOnly() {
		return activity.readOnly;
	}

	@Override
	public boolean isDeletePending() {
		// "ask_delete" defaults to true when the preference was never stored.
		return activity.preferences.getBoolean("ask_delete", true);
	}

	@Override
	public boolean isConversation() {
		// With no preferences object this reports false; otherwise the "read_sync_on_server"
		// setting, default false, decides.
		if (activity.preferences != null) {
			return activity.preferences.getBoolean("read_sync_on_server", false);
		}
		return false;
	}

	@Override
	public int getMessageType() {
		Cursor c = getItemCursor(activity.detailList.getCurrentPosition());
		// Type 0 is returned when no row cursor is available.
		int type = 0;
		if ((c != null) && !c.isBeforeFirst()) {
			int idIndx = c.getColumnIndex("message_type");
			type = c.getInt(idIndx);
		}
		return type;
	}

	@Override
	public boolean isSyncing() {
		return activity.detailList.isSyncing();
	}

	@Override
	public void refresh() {
		activity.detailList.refresh(false);
		// loaded is cleared after refresh(false) is called.
		activity.detailList.listState.loaded = false;
	}
}
