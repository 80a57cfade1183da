/*
 * Static helpers over the folder content provider URIs: look up server folder ids by local row id,
 * find or create the draft and outbox folders, pick folders for ping and auto sync, and change a
 * folder's auto_sync value. Queries filter on auto_sync, where 0 leaves a folder out and 1
 * includes it; with suspendedToAuto set, rows at 2 count only once their attempt_date is over an
 * hour old. Cursors are closed in finally blocks, and array-returning lookups give null rather
 * than an empty array when nothing matches.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.provider.EventTypes;
import com.rentebex.mail.provider.FolderContract;
import com.rentebex.mail.provider.FolderKindColumns;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import junit.framework.Assert;

public final class FolderHelper extends FolderContract {
	/**
	 * Maps local _id values to their folder_id strings; a null or empty input returns null without
	 * querying.
	 */
	static String[] queryFolderIds(ContentResolver resolver, long[] folderIds) {
		String[] result = null;
		if (folderIds != null && folderIds.length > 0) {
			StringBuilder sb = new StringBuilder();
			EngineNotifier.appendLongs(sb, folderIds);
			// The ids are joined into the IN list by EngineNotifier.appendLongs.
			Cursor c = resolver.query(folders, new String[] { "folder_id" }, "_id IN (" + sb.toString() + ")", null, null);
			if (c != null)
				try {
					if (c.moveToFirst()) {
						// Sized from the cursor count so every row fits; result stays null when no
						// row matched, which triggers the fallback below.
						result = new String[c.getCount()];
						int i = 0;
						do
							result[i++] = c.getString(0);
						while (c.moveToNext());
					}
				} finally {
					c.close();
				}
			if (result == null) {
				// Fall back to the auto-synced folders of kind 2
				result = getAutoSyncFolderIds(resolver, 2, false);
			}
		}

		return result;
	}

	/**
	 * Returns the folder_id of the first folder with folder_type 3, creating one named Draft with
	 * a random UUID when none exists; returns null if the insert throws.
	 */
	static String getDraftFolderId(ContentResolver resolver) {
		String result;
		Cursor cursor = resolver.query(folders, new String[] { "folder_id" }, "folder_type=3", null, null);
		if (cursor != null)
			try {
				if (cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		// The new row has auto_sync 0, so the auto sync queries in this class leave it out.
		try {
			result = UUID.randomUUID().toString();
			ContentValues values = new ContentValues();
			values.put("auto_sync", Integer.valueOf(0));
			values.put("folder_id", result);
			values.put("parent_id", "0");
			values.put("display_name", "Draft");
			values.put("folder_type", Integer.valueOf(3));
			values.put("folder_kind", Integer.valueOf(2));
			resolver.insert(folders, values);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * Same find-or-create pattern as getDraftFolderId, for folder_type 6 named Outbox.
	 */
	static String getOutboxFolderId(ContentResolver resolver) {
		String result;
		Cursor cursor = resolver.query(folders, new String[] { "folder_id" }, "folder_type=6", null, null);
		if (cursor != null)
			try {
				if (cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		try {
			result = UUID.randomUUID().toString();
			ContentValues values = new ContentValues();
			values.put("auto_sync", Integer.valueOf(0));
			values.put("folder_id", result);
			values.put("parent_id", "0");
			values.put("display_name", "Outbox");
			values.put("folder_type", Integer.valueOf(6));
			values.put("folder_kind", Integer.valueOf(2));
			resolver.insert(folders, values);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	public static boolean isSyncableType(int folderType) {
		return EventTypes.isSyncableType(folderType);
	}

	/**
	 * Types 3 and 6 are the draft and outbox types created above; type 5 is also excluded.
	 */
	public static boolean isNotSpecialFolder(int folderType) {
		boolean result;
		switch (folderType) {
		case 3:
		case 5:
		case 6:
			result = false;
			break;
		default:
			result = true;
		}
		return result;
	}

	public static boolean isDraftOrOutbox(int folderType) {
		return (folderType == 3) || (folderType == 6);
	}

	/**
	 * For each folder kind with sync_status 1, collects the requested columns of every auto_sync=1
	 * folder as one ContentValues per row. folderIds is a list of column names, not ids: each name
	 * is both projected and copied, so each must exist in the folder rows.
	 */
	public static ArrayList getPingFolders(ContentResolver resolver, String[] folderIds, boolean suspendedToAuto) {
		ArrayList response = new ArrayList();
		Cursor c = resolver.query(FolderKindColumns.contentUri, new String[] { "folder_kind" }, "sync_status=1", null, null);
		if (c != null)
			try {
				if (c.moveToFirst())
					do {
						int folderKind = c.getInt(0);
						Uri folderUri = com.rentebex.mail.provider.FolderHelper.foldersUri(folderKind);
						if (suspendedToAuto) {
							// Suspended folders whose last attempt is older than an hour go back to auto sync
							Calendar calenda = Calendar.getInstance();
							calenda.setTimeInMillis(System.currentTimeMillis());
							// The cutoff is one hour before now, e.g. at 12:00 only rows last
							// attempted before 11:00 are reset.
							calenda.add(Calendar.MINUTE, -60);

							String where = "auto_sync=2 AND attempt_date<" + calenda.getTimeInMillis() + " AND folder_kind=" + folderKind;
							ContentValues values = new ContentValues();
							values.put("auto_sync", Integer.valueOf(1));
							// Runs before the select below, so folders reset here are already
							// included in this ping.
							int rowCount = resolver.update(folderUri, values, where, null);
							if (rowCount > 0) {
								EventLog.insertInfoEvent(resolver, EmailProvider.AUTHORITY, "Ping SUSPENDED folders resolved to AUTO_SYNC - count:" + rowCount);
							}
						}
						Cursor cq = resolver.query(folderUri, folderIds, "auto_sync=1 AND folder_kind=" + folderKind, null, null);
						if (cq != null)
							try {
								if (cq.moveToFirst())
									do {
										ContentValues values = new ContentValues();
										for (String column : folderIds) {
											// Values are read as strings whatever the column type.
											String columnValue = cq.getString(cq.getColumnIndex(column));
											values.put(column, columnValue);
										}
										response.add(values);
									} while (cq.moveToNext());
							} finally {
								cq.close();
							}
					} while (c.moveToNext());
			} finally {
				c.close();
			}
		return response;
	}

	/**
	 * Returns the folder_id values of one kind's folders taking part in auto sync, or null when
	 * none match. With suspendedToAuto, rows at 2 count only when last attempted over an hour ago
	 * and are not updated; otherwise any non-zero auto_sync counts.
	 */
	static String[] getAutoSyncFolderIds(ContentResolver resolver, int folderKind, boolean suspendedToAuto) {
		String result[] = null;
		Uri uri = com.rentebex.mail.provider.FolderHelper.foldersUri(folderKind);
		Assert.assertNotNull(uri);
		Cursor c;
		if (suspendedToAuto) {
			Calendar calenda = Calendar.getInstance();
			calenda.setTimeInMillis(System.currentTimeMillis());
			calenda.add(Calendar.MINUTE, -60);
			long backMillis = calenda.getTimeInMillis();
			c = resolver.query(uri, new String[] { "folder_id" }, "(auto_sync=1 OR (auto_sync=2 AND attempt_date<" + backMillis + ")) AND folder_kind=" + folderKind, null, null);
		} else {
			c = resolver.query(uri, new String[] { "folder_id" }, "auto_sync<>0 AND folder_kind=" + folderKind, null, null);
		}
		if (c != null)
			try {
				if (c.moveToFirst()) {
					result = new String[c.getCount()];
					int i = 0;
					do {
						result[(i++)] = c.getString(0);
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		return result;
	}

	/**
	 * Same selection as getAutoSyncFolderIds, but returns the local _id values.
	 */
	public static long[] getAutoSyncIds(ContentResolver resolver, int folderKind, boolean suspendedToAuto) {
		long[] result = null;
		Uri uri = com.rentebex.mail.provider.FolderHelper.foldersUri(folderKind);
		Assert.assertNotNull(uri);
		Cursor c;
		if (suspendedToAuto) {
			Calendar calenda = Calendar.getInstance();
			calenda.setTimeInMillis(System.currentTimeMillis());
			calenda.add(Calendar.MINUTE, -60);
			long backMillis = calenda.getTimeInMillis();
			c = resolver.query(uri, new String[] { "_id" }, "(auto_sync=1 OR (auto_sync=2 AND attempt_date<" + backMillis + ")) AND folder_kind=" + folderKind, null, null);
		} else {
			c = resolver.query(uri, new String[] { "_id" }, "auto_sync<>0 AND folder_kind=" + folderKind, null, null);
		}
		if (c != null)
			try {
				if (c.moveToFirst()) {
					result = new long[c.getCount()];
					int i = 0;
					do {
						result[(i++)] = c.getLong(0);
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
		return result;
	}

	/**
	 * Returns 0 when no activated account or ready mailbox is available; otherwise the session's
	 * sumUnreadCount over the given ids.
	 */
	public static int sendMessages(Context context, long[] folderIds) {
		AttachmentStatusListener engine;
		try {
			engine = AccountStore.getInstance(context).getDatabase().getSession();
		} catch (ActivatedAccountNotFoundException e) {
			return 0;
		} catch (MailboxNotReadyException e) {
			return 0;
		}
		return engine.sumUnreadCount(folderIds);
	}

	/**
	 * Updates the one row addressed by folderId; true only when a row changed, so an unknown id
	 * returns false.
	 */
	public static boolean setAutoSync(ContentResolver resolver, long folderId, int autoSync) {
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("auto_sync", Integer.valueOf(autoSync));
		Uri folderUri = ContentUris.withAppendedId(FolderContract.folders, folderId);
		int rowCount = resolver.update(folderUri, values, null, null);
		if (rowCount > 0)
			result = true;
		return result;
	}
}
