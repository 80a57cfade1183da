/*
 * Sends one stored outgoing message. It reads the message's address, subject, body and importance
 * columns and gathers the related data through MailMessageQueries. It saves the message into the
 * Outbox folder, then either queues it or sends it at once. A successful send broadcasts
 * SEND_MAIL_DONE, deletes the message row and refreshes folder counts. A failed send broadcasts
 * SEND_MAIL_FAILED and then either shows a warning or queues the message again.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.EventLog;
import com.rentebex.mail.provider.MessageColumns;

final class SendMailTask implements Runnable {

	final Context context;

	final long messageRowId;

	SendMailTask(final Context context, final long messageRowId) {
		this.context = context;
		this.messageRowId = messageRowId;
	}

	@Override
	public void run() {
							
		// Fetch mail data from database
		ContentResolver cr = this.context.getContentResolver();						
		// The column order here fixes the indexes used below: 0 to, 1 cc, 2 bcc, 3 subject, 4
		// body, 5 importance.
		Cursor cursor = cr.query(ContentUris.withAppendedId(MessageColumns.contentUri, this.messageRowId), 
				new String[] {"to_message", 
				              "cc", 
				              "bcc",
				              "subject",
				              "body",
				              "importance"},
				              null, null, null);				
		
		if (cursor != null) {
			try  {
				// When no row exists for this id, nothing is saved, sent or broadcast.
				if (cursor.moveToFirst()) {
					int sendingType = MailMessageQueries.getSendingType(this.context, this.messageRowId);
					long originalMessageId = MailMessageQueries.getOriginalMessageId(this.context, this.messageRowId);
					ContentValues attachments[] = MailMessageQueries.getAttachmentValues(this.context, this.messageRowId);
					boolean readReport = MailMessageQueries.getReadReport(this.context, this.messageRowId);
					ContentValues inlineMetaData = MailMessageQueries.getInlineMetaValues(this.context, this.messageRowId);
					int mimeType = MailMessageQueries.getSmimeType(this.context, this.messageRowId);
					int totalRecipientCerts = MailMessageQueries.getRecipientCertsCount(this.context, this.messageRowId);
					String inlineMetaDataString = null;
					String dataMimeType = null;
					// Inline metadata is optional. Without it, both its text and its MIME type are
					// passed on as null.
					if (inlineMetaData != null) {
						inlineMetaDataString = inlineMetaData.getAsString("inline_meta_data");
						dataMimeType = inlineMetaData.getAsString("mimeType");
					}
					// The message is saved into the Outbox before any send attempt, so it is there
					// whether the send is queued, fails or succeeds.
					MailMessageQueries.saveMessage(this.context, FolderHelper.getOutboxFolderId(cr),
							this.messageRowId,
							sendingType, originalMessageId, cursor.getString(0),
							cursor.getString(1),
							cursor.getString(2),
							cursor.getString(3),
							cursor.getString(4),
							attachments, readReport, cursor.getInt(5),
							-1L,
							inlineMetaDataString, dataMimeType, mimeType,
							totalRecipientCerts);	
				
					// With no network, or while provisioning is required, the message is only
					// queued through SyncCommandProcessor and no broadcast is sent.
					if (EngineNotifier.isNetworkConnected(this.context) == false) {
						SyncCommandProcessor.enqueueSendMail(this.context, this.messageRowId);
					} else if (EngineNotifier.isProvisionRequired(this.context) == true) {
						SyncCommandProcessor.enqueueSendMail(this.context, this.messageRowId);
					} else {
						Intent i = new Intent();
						i.putExtra("StatusCode", 1);

						this.context.sendBroadcast(i.setAction("com.rentebex.mail.intent.action.SEND_MAIL_STARTED"));
						int status = SyncControllerService.sendMail(this.context, this.messageRowId);
						i.putExtra("StatusCode", status);
						// The row is deleted only after the DONE broadcast has been sent.
						if (status == 1) { // mail successfully sent
							this.context.sendBroadcast(i.setAction("com.rentebex.mail.intent.action.SEND_MAIL_DONE"));
							
							// Clear data from database 
                            cr.delete(MessageColumns.contentUri,
                                    "_id=" + this.messageRowId, null);
							
                            EngineNotifier.refreshFolderCounts(this.context);
                            
						} else {
							this.context.sendBroadcast(i.setAction("com.rentebex.mail.intent.action.SEND_MAIL_FAILED"));
						
							// For sending types 1 and 2, a status of 500 is not retried: it is
							// logged and shown as a warning notification. Every other failure goes
							// back to the send queue.
							if ((sendingType == 1 || 
									sendingType == 2) && 
									status == 500) {

								EventLog.logError(this.context, SyncControllerService.TAG, "SendMail failed..." + status);
								
								EngineNotifier.showWarningNotification(this.context, 
										this.context.getString(R.string.noti_sending_failed_title), 
										EngineNotifier.getErrorMessage(this.context, status));
								
							} else {
								SyncCommandProcessor.enqueueSendMail(this.context, this.messageRowId);
							}
						}	
					}																		
				}
			} catch (Exception e) {
				// Any exception ends the task with only this log line; the finally block still
				// closes the cursor.
				Log.e(SyncControllerService.TAG, "Unknown exceptions");
			} finally {
				cursor.close();
			}
		}
	}
}
