/*
 * Works on the cursor behind the primary mail list so callers can detach it from change
 * notifications or force a reload. Both refresh methods take the cursor from the primary list's
 * adapter and requery it. They then tell the adapters of both lists that their data changed, so
 * both views redraw. requeryAndCount also reports the new row count. When the primary adapter is
 * not cursor-backed, nothing is requeried and disconnectNotification only logs a warning.
 */
package com.rentebex.mail.ui.mail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

public class CursorRequeryHelper
{
	private AdapterView listView;
	private AdapterView secondaryListView;
	private ContentResolver resolver;

	private static final String TAG = CursorRequeryHelper.class.getSimpleName();
	private static final Uri DUMMY_URI = Uri.parse("content://dummyUri");

	public CursorRequeryHelper(ContentResolver contentResolver,
			AdapterView mailList, AdapterView categoryList)
	{
		this.resolver = contentResolver;
		this.listView = mailList;
		this.secondaryListView = categoryList;
	}

	/**
	 * Returns null when the primary list's adapter is absent or is not a CursorAdapter, and every
	 * other method treats that as having nothing to refresh.
	 */
	public Cursor getCursor()
	{
		if (listView.getAdapter() instanceof CursorAdapter)
		{   Cursor c = ((CursorAdapter) listView.getAdapter()).getCursor();
		    return c;
		}
		else
			return null;
	}

	public void disconnectNotification()
	{
		// point the cursor's notifications at a dummy URI so that it no longer
		// reacts to changes of the real data.

		Cursor cursor = getCursor();
		if (cursor != null)
		{
			// Re-pointing the notification URI leaves the cursor's current rows in place and only
			// stops automatic refreshes, so a later requery is the way to pick up changes.
			cursor.setNotificationUri(resolver,DUMMY_URI);
		}
		else
		{
			Log.w(TAG,"failed to disconnectNotification()");
		}
	}

	public int requeryAndCount()
	{
		// -1 means no cursor was available, which keeps it apart from a real empty result of 0.
		int count = -1;
		Cursor mCursor = getCursor();
		if (mCursor != null)
		{
			mCursor.requery();
			CursorAdapter mailListCursor = (CursorAdapter) listView.getAdapter();
			if (mailListCursor != null)
				mailListCursor.notifyDataSetChanged();
			CursorAdapter categoryListCursor = (CursorAdapter) secondaryListView
					.getAdapter();
			if (categoryListCursor != null)
				categoryListCursor.notifyDataSetChanged();
			// Counted after the requery so the value matches the reloaded rows.
			count = mCursor.getCount();
		}

		return count;
	}

	public void requeryAndRefresh()
	{
		Cursor mCursor = getCursor();
		if (mCursor != null)
		{
			mCursor.requery();
			CursorAdapter mailListCursor = (CursorAdapter) listView
					.getAdapter();
			if (mailListCursor != null)
				mailListCursor.notifyDataSetChanged();
			CursorAdapter categoryListCursor = (CursorAdapter) secondaryListView
					.getAdapter();
			if (categoryListCursor != null)
				categoryListCursor.notifyDataSetChanged();
		}
	}
}
