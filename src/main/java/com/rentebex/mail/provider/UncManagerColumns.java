/*
 * Tracks download entries in the unc_manager table of the email provider. insertUncEntry creates a
 * row with download status 1 and returns its id, and the two update methods then target that row
 * by _id. One method writes the server-side details and the other writes the local download
 * result. Both skip empty strings and sizes of zero or less, so earlier values stay in place.
 * clearUncCredentials deletes every row and removes the two stored credential preferences.
 */
package com.rentebex.mail.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.text.TextUtils;

public final class UncManagerColumns implements BaseColumns {
	public static final Uri contentUri 	= Uri.parse("content://com.rentebex.mail.providers.email/unc_manager");

	/**
	 * Returns the new row's id parsed from the insert URI, or -1 when the resolver or the returned
	 * URI is null.
	 */
	public static long insertUncEntry(Context context, long mailItemId,
			String originalPath, String displayName) {
		long columnId = -1;
		ContentResolver resolver = context.getContentResolver();
		if(resolver!=null) {
			ContentValues values = new ContentValues();
			values.put("unc_mail_item_id", mailItemId);
			values.put("unc_displayname", displayName);
			values.put("unc_origianl_path", originalPath);
			values.put("unc_download_status", 1);
			Uri uri = resolver.insert(UncManagerColumns.contentUri, values);
			if(uri!=null)
				columnId = ContentUris.parseId(uri);
		}

		return columnId;
	}

	/**
	 * unc_is_folder is written on every call. Each other field is written only when it is
	 * non-empty or positive.
	 */
	public static void updateUncServerInfo(Context context, long entryId,
			int isFolder, String contentType, long fileSize,
			String serverCreateDate, String serverModifyDate) {
		ContentResolver resolver = context.getContentResolver();
		if(resolver!=null) {
			ContentValues update = new ContentValues();
			update.put("unc_is_folder", isFolder);
			if(!TextUtils.isEmpty(contentType))
				update.put("unc_content_type", contentType);
			if(fileSize>0)
				update.put("unc_file_size", fileSize);

			if(!TextUtils.isEmpty(serverCreateDate))
				update.put("unc_server_create_time", serverCreateDate);
			if(!TextUtils.isEmpty(serverModifyDate))
				update.put("unc_server_modify_time", serverModifyDate);

			resolver.update(contentUri, update,
					"_id=" + entryId, null);
		}
	}

	/**
	 * A downloadStatus of 2 also stamps unc_local_time with the current time in milliseconds, and
	 * 3 records failCode; for any other status, failCode is ignored. The status itself is written
	 * on every call.
	 */
	public static void updateUncLocalInfo(Context context, long entryId,
			String localPath, String displayName, long fileSize, int downloadStatus,
			int failCode) {
		ContentResolver resolver = context.getContentResolver();
		if(resolver!=null) {
			ContentValues update = new ContentValues();
			if(!TextUtils.isEmpty(displayName))
				update.put("unc_displayname", displayName);
			if(!TextUtils.isEmpty(localPath))
				update.put("unc_local_path", localPath);
			if(fileSize>0)
				update.put("unc_file_size", fileSize);

			if(downloadStatus==2)
				update.put("unc_local_time", System.currentTimeMillis());

			update.put("unc_download_status", downloadStatus);
			if(downloadStatus==3)
				update.put("unc_download_fail_code", failCode);

			resolver.update(contentUri, update,
					"_id=" + entryId, null);
		}
	}

	/**
	 * Deletes all rows, because no selection is given, then removes the stored user id and
	 * password preferences; commit writes them synchronously.
	 */
	public static void clearUncCredentials(Context context) {
		ContentResolver resolver = context.getContentResolver();
		if(resolver!=null)
			resolver.delete(contentUri, null, null);

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.remove("pref_unc_user_id");
		editor.remove("pref_unc_user_password");
		editor.commit();
	}
}
