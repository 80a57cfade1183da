/*
 * Downloads a file reached through a UNC path. A search operation runs first, and on success an
 * AttachmentDownloadOperation fetches the item. The outcome is broadcast as done, access denied or
 * failed, and shown as a notification that opens the UNC download manager screen. Failures are
 * also written back to the UNC record.
 */
package com.rentebex.mail.engine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.UncManagerColumns;
import com.rentebex.mail.ui.mail.UNCDownloadManagerActivity;

class UncDownloadTask implements Runnable {

	UncDownloadTask(final SyncControllerService sService, final SearchOperation operation, 
			final String serverUnc, final String localPath, 
			final long rowId, final String fileName) {
		this.service = sService;
		this.downloader = operation;
		this.serverPath = serverUnc;
		this.localPath = localPath;
		this.itemId = rowId;
		this.fileName = fileName;
	}

	@Override
	public void run() {

		int status = 0;
		boolean isAutoDownload = false;
		status = this.downloader.execute();
		// Status 5 (access denied) triggers one retry with the user name and password given; the
		// download then sends them too.
		if (status == 5) {
			this.downloader.setFilter(serverPath, 
			    						localPath);
			isAutoDownload = true;
			status = this.downloader.execute();
		}
		
		if (status == 1) { 
			AttachmentDownloadOperation download;
			// The download receives the server and local paths only when the second search attempt
			// was made; otherwise both are passed as null.
			if (isAutoDownload == true) {
				download = new AttachmentDownloadOperation(this.service, 
						this.itemId, 
						this.fileName, 
						this.serverPath, 
						localPath);
			} else {
				download = new AttachmentDownloadOperation(this.service, 
						this.itemId, 
						this.fileName, 
						null, 
						null);
			}
			
			if (download != null) {
				status = download.execute();
			}
		}
		
		String responseAction;
		CharSequence title;
		int notifyID;
		// The final status decides everything below. A status of 1 means done, with notification
		// id 1001. A status of 5, whether from the second search or from the download, is reported
		// as access denied. Any other code is reported as failed. Both failure cases use
		// notification id 1002.
		if (status == 1) {
			responseAction = "com.rentebex.mail.intent.action.DOWN_UNC_DONE";
			title = this.service.getString(R.string.download_done_toast_message);
			notifyID = 1001;
		} else {
			if (status == 5) {
				responseAction = "com.rentebex.mail.intent.action.DOWN_UNC_ACCESS_DENIED";
			} else {
				responseAction = "com.rentebex.mail.intent.action.DOWN_UNC_FAILED";
			}
			title = this.service.getString(R.string.download_failed_toast_message);
			notifyID = 1002;
				// Only failures update the UNC row, passing null paths, -1L, 3 and the failing
				// status.
				UncManagerColumns.updateUncLocalInfo(this.service, 
						this.itemId, null, null, -1L, 
						3, status);
		}
		
		Intent response = new Intent();
		response.putExtra("StatusCode", status);		
	
		this.service.sendBroadcast(response.setAction(responseAction));
		NotificationManager notificationManager = (NotificationManager) this.service
    			.getSystemService(Context.NOTIFICATION_SERVICE);
    	// Any earlier notification with the same id is canceled before the new one is posted, so
    	// at most one done and one failed notification show at a time.
    	notificationManager.cancel(notifyID);
    	
    	Notification notification = new Notification(R.drawable.stat_notify_download_complete,
    			this.service.getString(R.string.app_name), 
    			System.currentTimeMillis());
    	PendingIntent pendingIntent = PendingIntent.getActivity(this.service, 0, 
    			new Intent(this.service, UNCDownloadManagerActivity.class), 0);
    	// Auto-cancel removes the notification once tapped; tapping it opens
    	// UNCDownloadManagerActivity.
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;
    	notification.setLatestEventInfo(this.service, this.service.getString(R.string.app_name), title, pendingIntent);
    	notificationManager.notify(notifyID, notification);
	}
	
	final String fileName;
	final long itemId;
	final String serverPath;
	final String localPath;
	final SyncControllerService service;
	final SearchOperation downloader;

}
