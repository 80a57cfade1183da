/*
 * Runs on a background thread. It queries every download row with the activity's projection,
 * newest id first. For each row whose status column is 2 and whose local path is non-empty, it
 * checks the file on disk and deletes the row by _id if the file is gone. Deletions happen one row
 * at a time while the cursor stays open.
 */
package com.rentebex.mail.ui.mail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.provider.UncManagerColumns;

import java.io.File;

//removes completed download entries whose local file no longer exists
class CleanupDownloadsTask extends AsyncTask {
	final UNCDownloadManagerActivity owner;
	
	CleanupDownloadsTask(UNCDownloadManagerActivity activity) {
		owner=activity;
	}
	
	@Override
	protected Object doInBackground(Object[] objParam) {
		// The first parameter must be the ContentResolver to use.
		return deleteStaleDownloads((ContentResolver[])objParam);
	}
		
	protected Void deleteStaleDownloads(ContentResolver... params) {
		// Without mounted storage every local file would look missing, so the task stops rather
		// than deleting every entry.
		if (!EngineNotifier.isExternalStorageMounted()) {
			return null;
		}

		final ContentResolver cr = params[0];
		Cursor cursor=cr.query(UncManagerColumns.contentUri, UNCDownloadManagerActivity.PROJECTION, null, null, "_id COLLATE LOCALIZED DESC");
		File localFile;
		long downloadId;
		int downloadStatus;
		String localPath;
		if(cursor!=null&&cursor.moveToFirst()) {
			do {
				downloadStatus=cursor.getInt(cursor.getColumnIndexOrThrow("unc_download_status"));
				if(downloadStatus==2) {
					localPath=cursor.getString(cursor.getColumnIndexOrThrow("unc_local_path"));
					// Rows with no recorded path have no file to check and are kept.
					if(!TextUtils.isEmpty(localPath)) {
						localFile=new File(localPath);
						if(!localFile.exists()) {
							downloadId=cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
							cr.delete(UncManagerColumns.contentUri, "_id="+downloadId, null);
						}
					}
				}
			}while(cursor.moveToNext());
		}
		return null;
	}
}
