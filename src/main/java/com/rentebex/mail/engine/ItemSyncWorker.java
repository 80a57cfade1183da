/*
 * Brings one folder of one kind in step with the server using repeated ActiveSync Sync calls keyed
 * by the folder's stored sync key. Each pass reads the key, sends the MailOperation's commands
 * unless the sync is initial, and hands the response back to that operation. It then writes added
 * and changed items through AttachmentStatusListener, together with their event attendees,
 * exceptions and mail attachments, and deletes removed items. The new key is saved before the next
 * pass. The static helpers turn ApplicationData into provider columns and are shared with other
 * callers, which may pass a folder and item id.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Base64;

import com.rentebex.mail.engine.a.a.body.AttachmentElement;
import com.rentebex.mail.engine.a.a.calendar.Attendee;
import com.rentebex.mail.engine.a.a.property.ReadProperty;
import com.rentebex.mail.engine.a.a.sync.ApplicationData;
import com.rentebex.mail.engine.a.a.calendar.Recurrence;
import com.rentebex.mail.engine.a.a.sync.CalendarItem;
import com.rentebex.mail.engine.a.a.sync.Change;
import com.rentebex.mail.engine.a.a.sync.ClassType;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.Contact;
import com.rentebex.mail.engine.a.a.sync.Delete;
import com.rentebex.mail.engine.a.a.sync.EmailProperties;
import com.rentebex.mail.engine.a.a.sync.ItemRequestBuilder;
import com.rentebex.mail.engine.a.a.sync.SoftDelete;
import com.rentebex.mail.engine.a.a.sync.SyncCommands;
import com.rentebex.mail.engine.a.a.sync.SyncData;
import com.rentebex.mail.engine.a.a.sync.SyncItem;
import com.rentebex.mail.engine.a.a.sync.SyncFlags;
import com.rentebex.mail.engine.a.a.sync.SyncRequestItem;
import com.rentebex.mail.engine.a.a.sync.SyncResult2;
import com.rentebex.mail.engine.a.a.sync.SyncStatus;
import com.rentebex.mail.engine.a.a.sync.TaskData;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.command.SyncCommand;
import com.rentebex.mail.engine.response.SyncCollectionResponse;
import com.rentebex.mail.provider.AddressUtils;
import com.rentebex.mail.provider.EasAttendees;
import com.rentebex.mail.provider.EasCalendars;
import com.rentebex.mail.provider.EasExceptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Runs the Sync loop of one folder: sends the operation's commands with the stored sync key, lets
 * the operation handle the responses, stores the server's new items and the new key, and repeats
 * while the server has more.
 */
public final class ItemSyncWorker {
	/**
	 * Folder kind; kinds up to 2 are stored as mail, the rest through toValues.
	 */
	private final Context context;
	private final int kind;
	private final String folderId;
	/**
	 * Supplies the outgoing commands and handles the responses of every non-initial pass.
	 */
	private final MailOperation op;

	public ItemSyncWorker(Context context, int kind, String folderId, MailOperation op) {
		this.context = context;
		this.kind = kind;
		this.folderId = folderId;
		this.op = op;
	}

	/**
	 * Same as execute; returns 1 on success or a negative code.
	 */
	public int run() {
		return execute();
	}

	/**
	 * Returns 1 once the server has nothing more, -16 on an I/O failure, -8 on a second
	 * provisioning demand or any non-success status, -6 when the response has no status for the
	 * folder, or the provisioning result if provisioning fails.
	 */
	public int execute() {
		AccountStore store = AccountStore.getInstance(context);
		AttachmentStatusListener session = new AttachmentStatusListener(store.getDatabase());
		CollectionId cid = CollectionId.create(folderId);
		// The folder type is read once and reused for every pass.
		ClassType type = ClassType.fromCode(AttachmentStatusListener.getFolderType(context.getContentResolver(), kind, folderId));
		// Lets a provisioning demand be answered only once per run, so a server that keeps
		// demanding it cannot loop forever.
		boolean provisioned = false;
		while (true) {
			// The key is read from storage on every pass because the previous pass stored the
			// server's new one.
			ItemRequestBuilder key = ItemRequestBuilder.create(session.getFolderSyncKey(kind, folderId));
			boolean initial = isInitialSync(key);
			// An initial sync only obtains a key, so no local changes are sent with it.
			SyncCommands commands = initial ? null : op.createRequest(store.getProtocolVersion());
			// The flag handed to SyncFlags is true except on the initial pass.
			SyncData data = SyncData.create(new SyncRequestItem[] { SyncRequestItem.create(type, key, null, cid,
					null, null, SyncFlags.create(!initial), null, null, commands) });
			SyncCollectionResponse response;
			try {
				response = (SyncCollectionResponse) new SyncCommand(context, store.buildProperties(false), data).execute();
			} catch (ProvisionException e) {
				// After a successful provisioning the same pass is retried with the same key; a
				// second ProvisionException returns -8.
				int r = provisioned ? -8 : new ProvisionOperation(context).runProvision();
				if (r != 1) {
					return r;
				}
				provisioned = true;
				continue;
			} catch (java.io.IOException e) {
				return -16;
			}
			SyncStatus status = response.getRights(cid);
			if (status != SyncStatus.SUCCESS) {
				return status == null ? -6 : -8;
			}
			// The operation only sees responses to requests that carried its commands.
			if (!initial) {
				op.handleResponse(response, cid);
			}
			SyncResult2[] adds = response.getOptionValues(cid);
			if (adds != null) {
				for (SyncResult2 add : adds) {
					// Added items are stored under their server id in this folder, then their
					// event rows and attachments are replaced.
					session.addOrReplaceItem(kind, values(add.applicationData), folderId, add.serverId.getValue(), false);
					putEventRows(add.serverId.getValue(), add.applicationData);
					putAttachments(add.serverId.getValue(), add.applicationData);
				}
			}
			Change[] changes = response.getOptionSets(cid);
			if (changes != null) {
				for (Change change : changes) {
					ContentValues values = values(change.applicationData);
					// toBodyValues marks a body-less mail as truncated. A change without a body
					// only updates properties such as read state, so the column is dropped to keep
					// an already downloaded body marked whole. Non-mail values lack the column, so
					// removing it does nothing there.
					if (change.applicationData.body == null) {
						values.remove("body_truncated");
					}
					session.addOrReplaceItem(kind, values, folderId, change.serverId.getValue(), false);
					putEventRows(change.serverId.getValue(), change.applicationData);
					putAttachments(change.serverId.getValue(), change.applicationData);
				}
			}
			Delete[] deletes = response.getOptionRefs(cid);
			// A missing list is treated as empty.
			for (Delete delete : deletes == null ? new Delete[0] : deletes) {
				remove(delete.serverId.getValue());
			}
			SoftDelete[] softDeletes = response.getOptionKinds(cid);
			// Soft deletes remove the local row exactly like hard deletes.
			for (SoftDelete delete : softDeletes == null ? new SoftDelete[0] : softDeletes) {
				remove(delete.serverId.getValue());
			}
			ItemRequestBuilder next = response.getBody(cid);
			if (next != null) {
				// Saving the key before deciding whether to loop means the next pass, or a later
				// run, starts after these changes.
				AttachmentStatusListener.updateFolderSyncKey(context.getContentResolver(), kind, folderId, next.getValue());
			}
			SyncRequestItem entry = response.findEntry(cid);
			// With no new key the loop ends. The initial pass always goes round again with its new
			// key so the items themselves are fetched. Later passes stop unless the server flags
			// more available. For example, key 0 gives key A, then a pass with A and
			// more-available gives key B, then a pass with B without the flag returns 1.
			if (next == null || !initial && (entry == null || entry.moreAvailable == null)) {
				return 1;
			}
		}
	}

	/**
	 * Picks the mail mapping for kinds 0 to 2 and the calendar, contact, task and note mapping
	 * otherwise; neither sets folder or item id.
	 */
	private ContentValues values(ApplicationData data) {
		return kind <= 2 ? toBodyValues(null, null, data) : toValues(null, null, data);
	}

	/** Replaces the stored attendees and exceptions of an event with the server's lists; data without one leaves them. */
	private void putEventRows(String itemId, ApplicationData data) {
		// Nothing to replace unless the event carries at least one of the two lists.
		if (data.calendar == null || data.calendar.attendees == null && data.calendar.exceptions == null) {
			return;
		}
		ContentResolver cr = context.getContentResolver();
		// The event's local _id, found by folder and server item id, links the attendee and
		// exception rows.
		Cursor c = cr.query(EasCalendars.calendars, new String[] { "_id" }, "folder_id=? AND item_id=?", new String[] { folderId, itemId }, null);
		if (c == null) {
			return;
		}
		try {
			// If the item was not stored as an event, its lists are skipped.
			if (!c.moveToFirst()) {
				return;
			}
			String eventId = c.getString(0);
			if (data.calendar.exceptions != null) {
				// All old exceptions go first, so the stored set equals the server's list,
				// including exceptions it no longer sends.
				cr.delete(EasExceptions.serverExceptions, "event_id=?", new String[] { eventId });
				for (com.rentebex.mail.engine.a.a.calendar.Exception e : data.calendar.exceptions.exceptions) {
					ContentValues values = new ContentValues();
					values.put("event_id", eventId);
					put(values, "is_deleted", e.isDeleted);
					put(values, "exception_start_time", e.exceptionStartTime);
					put(values, "start_time", e.startTime);
					put(values, "end_time", e.endTime);
					put(values, "subject", e.subject);
					put(values, "location", e.location);
					put(values, "busy_status", e.busyStatus);
					put(values, "all_day_event", e.allDayEvent);
					put(values, "reminder", e.reminderMinsBefore);
					put(values, "sensitivity", e.sensitivity);
					put(values, "meeting_status", e.meetingStatus);
					put(values, "dt_stamp", e.dtStamp);
					cr.insert(EasExceptions.serverExceptions, values);
				}
			}
			// Exceptions were handled above, so an event with exceptions but no attendees keeps
			// its stored attendees.
			if (data.calendar.attendees == null) {
				return;
			}
			cr.delete(EasAttendees.attendees, "event_id=?", new String[] { eventId });
			for (Attendee a : data.calendar.attendees.attendees) {
				ContentValues values = new ContentValues();
				values.put("event_id", eventId);
				put(values, "name", a.name);
				put(values, "email", a.email);
				put(values, "status", a.status);
				put(values, "type", a.type);
				cr.insert(EasAttendees.attendees, values);
			}
		} finally {
			c.close();
		}
	}

	/** Replaces the stored attachments of a mail with the server's list, as SearchSync stores them; data without one leaves them. */
	private void putAttachments(String itemId, ApplicationData data) {
		if (data.email == null || data.email.attachments == null || data.email.attachments.attachments == null) {
			return;
		}
		ContentResolver cr = context.getContentResolver();
		// The local row id of the mail just stored; attachment rows point at it through
		// message_id.
		long messageId = AttachmentStatusListener.getItemRowId(cr, kind, folderId, itemId);
		// Old rows are deleted before inserting so a changed list leaves no stale attachments.
		cr.delete(AttachmentColumns.CONTENT_URI, "message_id=?", new String[] { String.valueOf(messageId) });
		for (AttachmentElement attachment : data.email.attachments.attachments) {
			ContentValues values = SearchSync.buildAttachmentValue(attachment);
			// Attachments that SearchSync cannot turn into values are skipped.
			if (values != null) {
				values.put("message_id", messageId);
				cr.insert(AttachmentColumns.CONTENT_URI, values);
			}
		}
	}

	private void remove(String itemId) {
		// Deletes by folder and server item id in the table for this kind.
		context.getContentResolver().delete(AttachmentStatusListener.getUriForKind(kind), "folder_id=? AND item_id=?",
				new String[] { folderId, itemId });
	}

	/**
	 * needsSync, needsInitialSync, requiresInitialSync and isSyncing all give the same answer as
	 * isInitialSync.
	 */
	static boolean needsSync(ItemRequestBuilder key) {
		return isInitialSync(key);
	}

	static boolean needsInitialSync(ItemRequestBuilder key) {
		return isInitialSync(key);
	}

	static boolean requiresInitialSync(ItemRequestBuilder key) {
		return isInitialSync(key);
	}

	static boolean isSyncing(ItemRequestBuilder key) {
		return isInitialSync(key);
	}

	static boolean isInitialSync(ItemRequestBuilder key) {
		// A folder is unsynced when it has no key or its key equals ItemRequestBuilder.ZERO's
		// value.
		return key == null || ItemRequestBuilder.ZERO.getValue().equals(key.getValue());
	}

	/** Asks the controller service to sync the folder's items. */
	static void requestSync(Context context, int kind, String folderId) {
		// setPackage keeps the intent inside this app.
		context.startService(new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS").setPackage(context.getPackageName())
				.putExtra("FolderKind", kind).putExtra("FolderId", folderId));
	}

	/** Brings the folder up to date, sending the mail folder's dirty read, flag and category changes. */
	static int syncFolder(Context context, int kind, String folderId) {
		// SyncDirtyResetTask is the MailOperation that supplies the commands and handles their
		// results.
		return new ItemSyncWorker(context, kind, folderId, new SyncDirtyResetTask(context, kind, folderId)).execute();
	}

	/** Columns of a calendar, contact, task or note item from its properties and body. */
	static ContentValues toValues(String folderId, String itemId, ApplicationData data) {
		ContentValues values = itemValues(folderId, itemId);
		// The body goes to body for most kinds but to description for calendar items.
		String body = "body";
		if (data.calendar != null) {
			CalendarItem c = data.calendar;
			put(values, "allday", c.allDayEvent);
			put(values, "busy_status", c.busyStatus);
			put(values, "dt_stamp", c.dtStamp);
			put(values, "dtend", c.endTime);
			put(values, "eventLocation", c.location);
			put(values, "meeting_status", c.meetingStatus);
			put(values, "organizer_email", c.organizerEmail);
			put(values, "organizer_name", c.organizerName);
			put(values, "reminder", c.reminderMinsBefore);
			put(values, "sensitivity", c.sensitivity);
			put(values, "dtstart", c.startTime);
			put(values, "title", c.subject);
			put(values, "timezone", c.timeZone);
			put(values, "uid", c.uid);
			if (c.categories != null) {
				putCategories(values, c.categories.categories);
			}
			if (c.recurrence != null) {
				Recurrence r = c.recurrence;
				put(values, "recurrence_type", r.type);
				put(values, "recurrence_occurrences", r.occurrences);
				put(values, "recurrence_interval", r.interval);
				put(values, "recurrence_day_of_week", r.dayOfWeek);
				put(values, "recurrence_day_of_month", r.dayOfMonth);
				put(values, "recurrence_week_of_month", r.weekOfMonth);
				put(values, "recurrence_month_of_year", r.monthOfYear);
				put(values, "recurrence_until", r.untilDate);
			}
			body = "description";
		} else if (data.contacts != null) {
			Contact c = data.contacts;
			put(values, "account_name", c.accountName);
			put(values, "anniversary", c.anniversary);
			put(values, "assistant_name", c.assistantName);
			put(values, "assistant_phone", c.assistantTelephoneNumber);
			put(values, "birthday", c.birthday);
			put(values, "work_city", c.businessAddressCity);
			put(values, "work_country", c.businessAddressCountry);
			put(values, "work_postal_code", c.businessAddressPostalCode);
			put(values, "work_state", c.businessAddressState);
			put(values, "work_street", c.businessAddressStreet);
			put(values, "work_fax", c.businessFaxNumber);
			put(values, "work_phone", c.businessTelephoneNumber);
			put(values, "work2_phone", c.business2TelephoneNumber);
			put(values, "car_phone", c.carTelephoneNumber);
			put(values, "company_main_phone", c.companyMainPhone);
			put(values, "company", c.companyName);
			put(values, "customer_id", c.customerId);
			put(values, "department", c.department);
			put(values, "email1", c.email1Address);
			put(values, "email2", c.email2Address);
			put(values, "email3", c.email3Address);
			put(values, "file_as", c.fileAs);
			put(values, "first_name", c.firstName);
			put(values, "government_id", c.governmentId);
			put(values, "home_city", c.homeAddressCity);
			put(values, "home_country", c.homeAddressCountry);
			put(values, "home_postal_code", c.homeAddressPostalCode);
			put(values, "home_state", c.homeAddressState);
			put(values, "home_street", c.homeAddressStreet);
			put(values, "home_fax", c.homeFaxNumber);
			put(values, "home_phone", c.homeTelephoneNumber);
			put(values, "home2_phone", c.home2TelephoneNumber);
			put(values, "im_address", c.imAddress);
			put(values, "im_address2", c.imAddress2);
			put(values, "im_address3", c.imAddress3);
			put(values, "job_title", c.jobTitle);
			put(values, "last_name", c.lastName);
			put(values, "manager_name", c.managerName);
			put(values, "middle_name", c.middleName);
			put(values, "mms", c.mms);
			put(values, "mobile_phone", c.mobileTelephoneNumber);
			put(values, "nick_name", c.nickName);
			put(values, "office_location", c.officeLocation);
			put(values, "other_city", c.otherAddressCity);
			put(values, "other_country", c.otherAddressCountry);
			put(values, "other_postal_code", c.otherAddressPostalCode);
			put(values, "other_state", c.otherAddressState);
			put(values, "other_street", c.otherAddressStreet);
			put(values, "pager", c.pagerNumber);
			put(values, "radio_phone", c.radioTelephoneNumber);
			put(values, "spouse", c.spouse);
			put(values, "suffix", c.suffix);
			put(values, "title", c.title);
			put(values, "web_page", c.webpage);
			put(values, "yomi_company", c.yomiCompanyName);
			put(values, "yomi_first_name", c.yomiFirstName);
			put(values, "yomi_last_name", c.yomiLastName);
			if (c.categories != null) {
				putCategories(values, c.categories.categories);
			}
			if (c.picture != null) {
				// Contact pictures arrive as Base64 text and are stored as decoded bytes.
				values.put("picture", Base64.decode(c.picture.getText(), Base64.DEFAULT));
			}
		} else if (data.tasks != null) {
			TaskData c = data.tasks;
			put(values, "subject", c.subject);
			put(values, "complete", c.complete);
			put(values, "date_completed", c.dateCompleted);
			put(values, "due_date", c.dueDate);
			put(values, "importance", c.importance);
			put(values, "reminder_set", c.reminderSet);
			put(values, "reminder_time", c.reminderTime);
			put(values, "sensitivity", c.sensitivity);
			put(values, "start_date", c.startDate);
			put(values, "utc_due_date", c.utcDueDate);
			put(values, "utc_start_date", c.utcStartDate);
			if (c.categories != null) {
				putCategories(values, c.categories.categories);
			}
		} else if (data.notes != null) {
			SyncItem c = data.notes;
			put(values, "subject", c.subject);
			put(values, "message_class", c.messageClass);
			put(values, "last_modified_date", c.lastModifiedDate);
			if (c.categories != null) {
				putCategories(values, c.categories.categories);
			}
		}
		if (data.body != null) {
			// Any kind may carry a body; its text and type are stored even when no kind-specific
			// properties were present.
			put(values, body, data.body.data);
			put(values, "body_type", data.body.type);
		}
		return values;
	}

	/** Columns of a mail item from its email properties and body. */
	static ContentValues toBodyValues(String folderId, String itemId, ApplicationData data) {
		ContentValues values = itemValues(folderId, itemId);
		EmailProperties e = data.email;
		if (e != null) {
			put(values, "to_message", e.to);
			put(values, "cc", e.cc);
			put(values, "from_message", e.from);
			put(values, "subject", e.subject);
			put(values, "message_class", e.messageClass);
			put(values, "display_to", e.displayTo);
			put(values, "thread_topic", e.threadTopic);
			put(values, "reply_to", e.replyTo);
			if (e.read != null) {
				// read is 1 only for the read value of ReadProperty, and 0 for any other value
				// present.
				values.put("read", e.read == ReadProperty.read ? 1 : 0);
			}
			if (e.from != null) {
				// The sender shown in lists is the first address of the from field.
				values.put("display_from", AddressUtils.extractFirstAddress(e.from.getValue()));
			}
			if (e.dateReceived != null) {
				// Received dates are parsed as UTC with milliseconds and stored as epoch
				// milliseconds.
				SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
				utc.setTimeZone(TimeZone.getTimeZone("GMT"));
				try {
					values.put("date_received", utc.parse(e.dateReceived.getValue()).getTime());
				} catch (ParseException ex) {
					// An unparseable date falls back to the current time rather than leaving the
					// column unset.
					values.put("date_received", System.currentTimeMillis());
				}
			}
			put(values, "importance", e.importanceLevel);
			if (e.messageClass != null) {
				// Both the message type and the report type are derived from the same message
				// class text.
				values.put("message_type", MailMessageQueries.getMessageClassType(e.messageClass.getValue()));
				values.put("report_type", MailMessageQueries.getReportSuffixType(e.messageClass.getValue()));
			}
			if (e.categories != null) {
				putCategories(values, e.categories.categories);
			}
		}
		// Set for every mail: 1 when the response had no body, otherwise 0.
		values.put("body_truncated", data.body == null ? 1 : 0);
		if (data.body != null) {
			put(values, "body", data.body.data);
			put(values, "body_type", data.body.type);
		}
		return values;
	}

	private static ContentValues itemValues(String folderId, String itemId) {
		ContentValues values = new ContentValues();
		// Null ids are left out, so a caller can supply the folder and item id separately, as
		// execute does.
		if (folderId != null) {
			values.put("folder_id", folderId);
		}
		if (itemId != null) {
			values.put("item_id", itemId);
		}
		return values;
	}

	/** The category names one a line, which the providers turn into category indexes. */
	private static void putCategories(ContentValues values, ElementContext[] categories) {
		StringBuilder names = new StringBuilder();
		for (ElementContext category : categories) {
			// Names are joined with newlines and none before the first; the categories Work and
			// Home become "Work\nHome".
			names.append(names.length() > 0 ? "\n" : "").append(category.getText());
		}
		values.put("categories", names.toString());
	}

	private static void put(ContentValues values, String column, ElementContext property) {
		// An absent property adds no column at all rather than a null value.
		if (property != null) {
			values.put(column, property.getText());
		}
	}
}
