/*
 * Reads and writes the per-account settings row for one folder kind through the folder_kinds URI,
 * selecting each row by folder_kind and account_id. Apart from queryFolderKind, which takes the
 * account id as a parameter, every method looks up the current account through AccountQuery on
 * each call. sync_status is 1 after setSyncEnabled(true), 0 after setSyncEnabled(false) and -1
 * after disableSync, so isSyncEnabled and isSyncDisabled test different values and can both be
 * false. setFilter also flags the folders of the kind, using FolderHelper.foldersUri to find them.
 */
package com.rentebex.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

public final class FolderKindColumns implements BaseColumns {
	public static final Uri contentUri 	= Uri.parse("content://com.rentebex.mail.providers.email/folder_kinds");

	/**
	 * Works like FolderHelper.queryFirstRow, but against folder_kinds and filtered by kind and
	 * account. Values come back as strings, and null means there was no cursor or no matching row.
	 */
	public static ContentValues queryFolderKind(ContentResolver resolver, String[] projection,
			long accountId, int folderKind) {
		Cursor co = resolver.query(contentUri, projection,
				"folder_kind=" + folderKind + " AND account_id=" + accountId,
				null, null);
		ContentValues queryValues = null;
		if(co != null) {
				try {
						if(co.moveToFirst()) {
								queryValues = new ContentValues();
								for(String col : projection)
										queryValues.put(col, co.getString(co.getColumnIndex(col)));
						}
				}
				finally {
						co.close();
				}
		}

		return queryValues;
	}

	public static ContentValues queryFolderKindForAccount(ContentResolver resolver, String[] projection, int folderKind) {
		return queryFolderKind(resolver, projection, AccountQuery.getAccountId(resolver), folderKind);
	}

	/**
	 * Throws IllegalStateException when no row matches, so changing the sync status of a kind that
	 * has no folder_kinds row for the account fails loudly.
	 */
	private static void updateSyncStatus(ContentResolver resolver, long accountId,
			int folderKind, int syncStatus) {
		ContentValues update = new ContentValues();
		update.put("sync_status", syncStatus);
		int updateCount = resolver.update(contentUri, update,
				"folder_kind=" + folderKind + " AND " +
				"account_id=" + accountId, null);
		if(updateCount<=0)
			throw new IllegalStateException("failed to setSyncEnabled - accountId:" + accountId + ", folderKind:" + folderKind);
	}

	public static void setSyncEnabled(ContentResolver resolver,
			int folderKind, boolean enabled) {
		updateSyncStatus(resolver, AccountQuery.getAccountId(resolver),
				folderKind, enabled ? 1 : 0);
	}

	public static void disableSync(ContentResolver resolver, int folderKind) {
		updateSyncStatus(resolver, AccountQuery.getAccountId(resolver),
				folderKind, -1);
	}

	/**
	 * True only when sync_status is exactly 1. A missing row, a null cursor, or the values 0 and
	 * -1 all give false.
	 */
	public static boolean isSyncEnabled(ContentResolver resolver,
			int folderKind) {
		boolean syncEnabled = false;
		Cursor co = resolver.query(contentUri, new String[] {
				"sync_status"
			},
			"folder_kind=" + folderKind + " AND " +
			"account_id=" + AccountQuery.getAccountId(resolver),
			null, null);
		if(co != null) {
			try {
				if(co.moveToFirst()) {
					syncEnabled = co.getInt(0)==1;
				}
			}
			finally {
				co.close();
			}
		}

		return syncEnabled;
	}

	/**
	 * True only when sync_status is exactly -1, the value that disableSync writes; 0 counts as not
	 * disabled.
	 */
	public static boolean isSyncDisabled(ContentResolver resolver, int folderKind) {
		boolean syncDisabled = false;
		Cursor co = resolver.query(contentUri, new String[] {
				"sync_status"
			},
			"folder_kind=" + folderKind + " AND " +
			"account_id=" + AccountQuery.getAccountId(resolver),
			null, null);
		if(co != null) {
			try {
				if(co.moveToFirst()) {
					syncDisabled = co.getInt(0)==-1;
				}
			}
			finally {
				co.close();
			}
		}

		return syncDisabled;
	}

	/**
	 * Returns early with a warning for kinds that have no folders URI, which is every kind except
	 * 1–6. Otherwise the filter is stored on the account's row for the kind, and filter_dirty is
	 * then set on the folders.
	 */
	public static void setFilter(Context context, int folderKind, int filter) {
		Uri folders = FolderHelper.foldersUri(folderKind);
		if(folders==null) {
				Log.w(ProviderLog.TAG, "setFilter failed - foldersUri not exists:" + folderKind);
				return;
		}

		ContentValues update = new ContentValues();
		update.put("filter", filter);
		ContentResolver contentResolver = context.getContentResolver();
		contentResolver.update(contentUri, update,
				"folder_kind=" + folderKind + " AND " +
				"account_id=" + AccountQuery.getAccountId(contentResolver),
				null);

		// mark the folders of this kind as filter dirty
		update.clear();
		update.put("filter_dirty", 1);
		// This update selects folders by folder_kind alone, with no account filter.
		contentResolver.update(folders, update, "folder_kind=" + folderKind, null);
	}

	/**
	 * Returns the stored truncation level, not the byte size that setTruncation derives from it.
	 */
	public static int getTruncation(Context context, int folderKind) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues queryValues = queryFolderKindForAccount(contentResolver,
				new String[] {
			"truncation",
			"truncation_size",
		}, folderKind);

		// getAsInteger returns null when the stored value is null or not a number; that gives
		// -1, the same as a missing row.
		Integer truncation = (queryValues!=null) ? queryValues.getAsInteger("truncation") : null;
		return (truncation!=null) ? truncation : -1;
	}

	/**
	 * Stores a truncation level and its byte size together. Levels 0–8 map to 0, 512, 1024, 2048,
	 * 5120, 10240, 20480, 51200 and 102400 bytes, and any other level stores -1; for example,
	 * level 4 gives 5120.
	 */
	public static void setTruncation(Context context, int folderKind, int truncation) {
        if(FolderHelper.foldersUri(folderKind)==null) {
            Log.w(ProviderLog.TAG, "setTruncation failed - foldersUri not exists:" + folderKind);
            return;
        }

		ContentValues update = new ContentValues();
		update.put("truncation", truncation);
		switch(truncation) {
			case 0:
				update.put("truncation_size", 0); break;
			case 1:
				update.put("truncation_size", 512); break;
			case 2:
				update.put("truncation_size", 1024); break;
			case 3:
				update.put("truncation_size", 2048); break;
			case 4:
				update.put("truncation_size", 5120); break;
			case 5:
				update.put("truncation_size", 10240); break;
			case 6:
				update.put("truncation_size", 20480); break;
			case 7:
				update.put("truncation_size", 51200); break;
			case 8:
				update.put("truncation_size", 102400); break;
			default:
				update.put("truncation_size", -1); break;
		}

		ContentResolver contentResolver = context.getContentResolver();
		// Any exception from the update or the account lookup is swallowed, and the update count
		// is not checked, so the caller gets no sign that the setting was not saved.
		try {
			contentResolver.update(contentUri, update,
					"folder_kind=" + folderKind + " AND " +
					"account_id=" + AccountQuery.getAccountId(contentResolver),
					null);
		} catch (Exception e) {
			// ignore
		}
	}
}
