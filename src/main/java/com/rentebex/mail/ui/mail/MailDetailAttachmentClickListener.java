/*
 * Handles taps on attachment rows of the mail detail list. It looks up the attachment's record
 * through the content resolver and takes one of three paths. With no stored file path it starts or
 * cancels a download. With a stored path whose file is gone it downloads again or cancels. With an
 * existing file it opens the file. The download paths show a toast and stop at the first failed
 * check of storage, free space or network.
 */
package com.rentebex.mail.ui.mail;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.StorageInfo;
import com.rentebex.mail.engine.AttachmentColumns;
import com.rentebex.mail.viewer.attachment.AttachmentLoader;
import com.rentebex.mail.engine.EngineNotifier;
import com.rentebex.mail.engine.provision.SecureStore;
import com.rentebex.mail.ui.UiUtils;

import java.io.File;

class MailDetailAttachmentClickListener implements AdapterView.OnItemClickListener {
	final MailDetailView detailView;
	MailDetailAttachmentClickListener(MailDetailView detailView) {
		this.detailView = detailView;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The first three rows are not attachments
		if ((position != 0) && (position != 1) && (position != 2)) {
			Context context = this.detailView.activity;
			MailDetailAdapter adapter = (MailDetailAdapter) parent.getAdapter();
			DisplayItem item = (DisplayItem) adapter.getItems().get(position);
			// The record is addressed by appending the row item's id to the attachment content
			// URI. A null or empty cursor makes the tap do nothing.
			Uri uri = ContentUris.withAppendedId(AttachmentColumns.CONTENT_URI, item.id);
			Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

			if (cursor != null) {
				try {
					if(cursor.moveToFirst()) {
						String fileName = cursor.getString(cursor.getColumnIndex("_data"));
						String attachmentName = cursor.getString(cursor.getColumnIndex("_display_name"));
						long attachmentId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

						// An empty _data value means no local copy is recorded, and
						// download_ongoing then decides what happens: 0 starts a download, 1
						// cancels the loader kept at this list position, and any other value does
						// nothing.
						if (TextUtils.isEmpty(fileName)) {
							int status = cursor.getInt(cursor.getColumnIndex("download_ongoing"));
							if (status == 0) {
								// When attachmentDownloadEnabled is false, a tap with status 0
								// does nothing and shows no message.
								if (this.detailView.attachmentDownloadEnabled) {
									if (!EngineNotifier.isExternalStorageMounted()) {
										Toast.makeText(context, context.getString(R.string.unable_save_attachment_to_sdcard_toast_message), Toast.LENGTH_SHORT).show();
									} else {
										long freeSpace = StorageInfo.getAvailableSpace();
										long attachmentSize = AttachmentColumns.getSize(context.getContentResolver(), attachmentId);
										// Free space must exceed the attachment size by 1048576.
										// For example, a size of 500000 needs more than 1548576
										// free, so 1500000 free shows the low-storage toast.
										if (freeSpace < attachmentSize + 1048576) {
											Toast.makeText(context, context.getString(R.string.download_failed_storage_low_message), Toast.LENGTH_SHORT).show();
										} else if (!UiUtils.isNetworkAvailable(context)) {
											Toast.makeText(context, context.getString(R.string.error_network_disconnect), Toast.LENGTH_SHORT).show();
										} else {
											String toastMessage = this.detailView.downloadAttachment(attachmentId, attachmentName, position);
											if (toastMessage != null) {
												Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
											}
										}
									}
								}
							} else if (status == 1 && this.detailView.attachmentLoaders != null) {
								this.detailView.attachmentLoaders.get(position).cancel();
							}
						} else if (!EngineNotifier.isExternalStorageMounted()) {
							Toast.makeText(context, context.getString(R.string.unable_open_attachment_to_sdcard_toast_message), Toast.LENGTH_SHORT).show();
						}else if(!new File(fileName).exists()){
							int status = cursor.getInt(cursor.getColumnIndex("download_ongoing"));
							if (status == 0) {
								long freeSpace = StorageInfo.getAvailableSpace();
								long attachmentSize = AttachmentColumns.getSize(context.getContentResolver(), attachmentId);
								if (freeSpace < attachmentSize + 1048576) {
									Toast.makeText(context, context.getString(R.string.download_failed_storage_low_message), Toast.LENGTH_SHORT).show();
								} else if (!UiUtils.isNetworkAvailable(context)) {
									Toast.makeText(context, context.getString(R.string.error_network_disconnect), Toast.LENGTH_SHORT).show();
								} else {
									this.detailView.downloadAttachment(attachmentId, attachmentName, position);
								}
							} else if (status == 1 && this.detailView.attachmentLoaders != null) {
								this.detailView.attachmentLoaders.get(position).cancel();
							}
						}else {
							// The file exists, so it is opened under the current mail's account. A
							// FileOpenTask is passed only when encryption is enabled and the key
							// loads; otherwise null is passed.
							long accountId = this.detailView.getAccountIdFor(this.detailView.getCurrentItemId());
							FileOpenTask task = null;
							if ((SecureStore.isEncryptionEnabled()) && (SecureStore.loadKey())) {
								task = new FileOpenTask(this.detailView);
							}
							MailDetailView.openAttachment(context, Long.valueOf(((DisplayItem) adapter.getItems().get(position)).id), Long.valueOf(accountId), this.detailView.getDisplayMode(), this.detailView.getDisplayOptions(), task);
						}
					}
				}
				finally {
					cursor.close();
				}
			}
		}
	}
}
