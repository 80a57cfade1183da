/*
 * Runs a mailbox search against the server and caches each hit as a message row in a dedicated
 * search folder. The constructor resolves or creates that folder. createRequest optionally wipes
 * earlier results and builds the search from text, folder, date and range filters. handleResponse
 * inserts each returned item with its attachments, meeting request and flag, then records the
 * returned range and total and broadcasts the change. The build helpers turn one result into
 * provider ContentValues and return null when the source part is absent.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.mail.engine.a.a.body.AttachmentElement;
import com.rentebex.mail.engine.a.a.body.AttachmentsElement;
import com.rentebex.mail.engine.a.a.body.BodyElement;
import com.rentebex.mail.engine.a.a.body.BodyPreference;
import com.rentebex.mail.engine.a.a.body.BodyTypeElement;
import com.rentebex.mail.engine.a.a.property.Flag;
import com.rentebex.mail.engine.a.a.property.MeetingRequest;
import com.rentebex.mail.engine.a.a.property.Recurrence;
import com.rentebex.mail.engine.a.a.search.And;
import com.rentebex.mail.engine.a.a.search.DeepTraversalExpression;
import com.rentebex.mail.engine.a.a.search.FreeTextExpression;
import com.rentebex.mail.engine.a.a.search.GreaterThanExpression;
import com.rentebex.mail.engine.a.a.search.LessThan;
import com.rentebex.mail.engine.a.a.search.Options;
import com.rentebex.mail.engine.a.a.search.QueryExpression;
import com.rentebex.mail.engine.a.a.search.Range;
import com.rentebex.mail.engine.a.a.search.RebuildResults;
import com.rentebex.mail.engine.a.a.search.Result;
import com.rentebex.mail.engine.a.a.search.Search;
import com.rentebex.mail.engine.a.a.search.SearchName;
import com.rentebex.mail.engine.a.a.search.Status;
import com.rentebex.mail.engine.a.a.search.Store;
import com.rentebex.mail.engine.a.a.search.TotalCount;
import com.rentebex.mail.engine.a.a.sync.ClassType;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.EmailProperties;
import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.request.SearchRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.engine.response.SearchResponse;
import com.rentebex.mail.provider.AddressUtils;
import com.rentebex.mail.provider.FolderContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import junit.framework.Assert;

public final class SearchSync extends ServerOperation {

	private static final String TAG = SearchSync.class.getSimpleName();
	private final String[] folderIds;
	private final String searchText;
	private final Date startDate;
	private final Date endDate;
	/**
	 * Row id of the search folder; -1 means no row was found or created, which createRequest
	 * rejects by assertion.
	 */
	private long folderRowId = -1;
	/**
	 * Requested result window; after each successful response it is overwritten with the range the
	 * server returns. totalCount likewise takes the server's total and stays 0 until then.
	 */
	int rangeStart;
	int rangeEnd;
	int totalCount;
	private final boolean deepTraversal;
	private final boolean clearExisting;
	
	SearchSync(Context context,  String[] ids, String text, long startDate, long endDate, 
			boolean deepTraversal, int rangeStart, int rangeEnd, boolean clearExisting) {
		super(context);
		
		this.folderIds = ids;
		this.searchText = text;
		// A start or end of 0 or less means no bound on that side and is kept as null.
		this.startDate = startDate > 0 ? new Date(startDate) : null;
		this.endDate = endDate > 0 ? new Date(endDate) : null;
		this.rangeStart = rangeStart;
		this.rangeEnd = rangeEnd;
		this.totalCount = 0;
		// Without folder ids the search covers the whole mailbox, so deep traversal is forced on
		// whatever the argument says.
		this.deepTraversal = (ids != null) ? deepTraversal : true;
		this.clearExisting = clearExisting;
		
		// Get or create search_folder to cache results in.
		ContentResolver resolver = this.context.getContentResolver();
		// The folder lookup, and the insert on first use, run on the constructing thread each time
		// an instance is built.
		this.folderRowId = getOrCreateSearchFolder(resolver);
	}
	
	/**
	 * Looks up the single folder row keyed by "rentebex:search_folder" and inserts it on first use.
	 * Returns its row id, or -1 when the lookup finds nothing and the insert yields no URI. Two
	 * callers racing here could each insert a row, because the lookup and the insert are not
	 * atomic.
	 */
	public static long getOrCreateSearchFolder(ContentResolver resolver) {
		long searchFolderRowId = -1;
		Cursor cursor = resolver.query(FolderContract.folders, new String[] {"_id"},
				"folder_id=?",
				new String[] {"rentebex:search_folder"}, null);
		// A null cursor is treated like no match and falls through to the insert.
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					searchFolderRowId = cursor.getLong(0);
				}
			}
			finally {
				cursor.close();
			}
		}
		if (searchFolderRowId == -1) {
			ContentValues folderValues = new ContentValues();
			folderValues.put("folder_id", "rentebex:search_folder");
			folderValues.put("parent_id", "0");
			folderValues.put("display_name", "_search_result_");
			// Folder kind 2 written here matches the FolderKind value sent in the result broadcast
			// of handleResponse.
			folderValues.put("folder_type", 12);
			folderValues.put("folder_kind", 2);
			folderValues.put("auto_sync", 0);
			Uri uri = resolver.insert(FolderContract.folders, folderValues);
			if (uri != null) {
				searchFolderRowId = ContentUris.parseId(uri);
			}
		}
		return searchFolderRowId;
	}
	
	/**
	 * Builds the search command from the fields set in the constructor; fUASModified is only
	 * forwarded to the account store's property builder.
	 */
	@Override
	protected BaseCommand createRequest(boolean fUASModified) throws java.io.IOException {
		
		// A null query throws before any cached results are deleted; an empty string is passed
		// through unchanged.
		if (searchText == null) {
			throw new IllegalArgumentException("Query should not be NULL.");
		}
		
		Assert.assertTrue(folderRowId != -1);
		// Clearing deletes every message cached under the search folder id, so a fresh search
		// starts from an empty folder; the RebuildResults option below is sent under the same
		// flag.
		if (clearExisting) {
			ContentResolver resolver = context.getContentResolver();
			resolver.delete(MailMessageQueries.contentUri,
				"folder_id=?",
				new String [] {"rentebex:search_folder"});
		}
		
		int index = 0;
		CollectionId[] folderIds = null;
		// A null or empty id array leaves folderIds null, and null is then passed as the folder
		// filter of the And expression.
		if ((this.folderIds != null) && (this.folderIds.length > 0)) {
			folderIds = new CollectionId[this.folderIds.length];
			for (String fid : this.folderIds) {
				folderIds[index++] = CollectionId.create(fid);
			}
		}
		// The query ANDs the email class, the optional folders, the free text and the optional
		// date bounds, with null bounds handed to GreaterThanExpression.of and LessThan.of as is.
		// Plain text and HTML body preferences use identical parameters, and the range runs from
		// the current rangeStart to rangeEnd.
		Search search = new Search(
			Store.create(
				SearchName.MAILBOX, new QueryExpression(
					new And(null, null,
						new ClassType[] { ClassType.EMAIL },
						folderIds,
						new FreeTextExpression(searchText), null,
						GreaterThanExpression.of(startDate),
						LessThan.of(endDate)
					), null, null, null, null, null, null, null
				), new Options(new BodyPreference[] {
						BodyPreference.create(Integer.valueOf(BodyTypeElement.PLAIN_TEXT.getIntValue()), Integer.valueOf(5120), Integer.valueOf(0)),
						BodyPreference.create(Integer.valueOf(BodyTypeElement.HTML.getIntValue()), Integer.valueOf(5120), Integer.valueOf(0)),
				}, Range.of(rangeStart, rangeEnd),
				this.deepTraversal ? new DeepTraversalExpression() : null,
				this.clearExisting ? new RebuildResults() : null)
			)
		);
		
		// The request carries the account properties taken from the shared AccountStore instance.
		AccountStore store = AccountStore.getInstance(context);
		return new com.rentebex.mail.engine.command.SearchRequest(
			context, store.buildProperties(fUASModified), search);
	}
	
	/**
	 * Returns the store status code. The checks below throw EmptyResponseException when the
	 * result, the store info or the store status is missing, and only SUCCESS leads to inserts.
	 */
	@Override
	protected int handleResponse(ActiveSyncRequest request, HttpResponseBase response) throws EmptyResponseException {
		// The casts assume createRequest produced a SearchRequest and the response is a
		// SearchResponse; any other type throws ClassCastException.
		SearchRequest req = (SearchRequest) request;
		SearchResponse resp = (SearchResponse) response;
		
		Assert.assertNotNull(req);
		Assert.assertNotNull(resp);

		if (resp.getResult() == null) {
			throw new EmptyResponseException("Empty Search response.");
		}

		if (resp.getStoreInfo() == null) {
			throw new EmptyResponseException("Null Search status.");
		}

		final Status storeStatus = resp.getResponse().status;
		if (storeStatus == null) {
			throw new EmptyResponseException("Null Search store status.");
		}

		// Any non-success status returns its code without touching the cache, the range or the
		// total.
		if (storeStatus == Status.SUCCESS) {
			final Result[] items = resp.getItems();
			if (items != null) {
				final ContentResolver resolver = context.getContentResolver();
				for (final Result item : items) {
					// When the operation is marked finished mid-batch, -99 is returned at once;
					// rows already inserted stay, and the range, total and broadcast updates are
					// skipped.
					if (this.finished) {
						return -99;
					}
					if (item == null) {
						continue;
					}

					final ContentValues messageValues = buildMessageValues(item);
					// Items without properties yield null values and are skipped.
					if (messageValues == null || messageValues.size() <= 0) {
						continue;
					}

					// Child rows are inserted only when the message insert yields a positive row
					// id, and each child row is linked through that id in message_id.
					long messageId = ContentUris.parseId(resolver.insert(MailMessageQueries.contentUri, messageValues));
					if (messageId > 0) {
						// Insert the attachments relevant to the message.
						ContentValues[] attachments = buildAttachmentValues(item);
						if (attachments != null) {
							for (ContentValues attachment : attachments) {
								// Null entries come from null attachment elements and are skipped.
								if (attachment != null) {
									attachment.put("message_id", Long.valueOf(messageId));
									resolver.insert(AttachmentColumns.CONTENT_URI, attachment);
								}
							}
						}
						// Insert the meeting request relevant to the message.
						ContentValues calendarValues = buildCalendarValues(item);
						if (calendarValues != null) {
							calendarValues.put("message_id", Long.valueOf(messageId));
							resolver.insert(MeetingRequestsContract.CONTENT_URI, calendarValues);
						}
						// Insert the flag relevant to the message.
						ContentValues flagValues = buildTaskValues(item);
						if (flagValues != null) {
							flagValues.put("message_id", Long.valueOf(messageId));
							resolver.insert(FlagsContract.CONTENT_URI, flagValues);
						}
					}
				}
				// The paging window and total change only on success and only when the server sent
				// them; otherwise they keep their previous values.
				Range r = resp.getPagination();
				if (r != null) {
					this.rangeStart = r.getStart();
					this.rangeEnd = r.getEnd();
				}
				TotalCount c = resp.getStatus();
				if (c != null) {
					this.totalCount = c.getValue();
				}
				// The broadcast names the search folder row and its kind, and the added count is
				// the full length of the result array.
				if (items.length > 0) {
					// Broadcast the added items.
					Intent intent = new Intent("com.rentebex.mail.intent.action.ITEM_CHANGES_OCCURRED");
					intent.putExtra("FolderKind", 2);
					intent.putExtra("FolderRowId", folderRowId);
					intent.putExtra("nAddedItems", items.length);
					intent.putExtra("nUpdatedItems", 0);
					intent.putExtra("nDeletedItems", 0);
					context.sendBroadcast(intent);
				}
			}
		}

		return storeStatus.getCode();
	}
	
	/**
	 * Returns one entry per attachment element, in order, or null when the result has no
	 * properties or no attachment list; an empty list gives an empty array.
	 */
	private ContentValues[] buildAttachmentValues(Result item) {
		ContentValues[] attachmentValues = null;
		
		Assert.assertNotNull(item);
		if (item.properties != null) {
			AttachmentsElement attachments = item.properties.attachments;
			if (attachments != null && attachments.attachments != null) {
				attachmentValues = new ContentValues[attachments.attachments.length];
				int i = 0;
				for (AttachmentElement attachment : attachments.attachments) {
					attachmentValues[i++] = buildAttachmentValue(attachment);
				}
			}
		}
		
		return attachmentValues;
	}
	
	/**
	 * Copies only the attachment fields that are present, so missing ones stay unset in the row;
	 * returns null for a null element.
	 */
	static ContentValues buildAttachmentValue(AttachmentElement attachment) {
		ContentValues attachmentValue = null;
		if (attachment != null) {
			attachmentValue = new ContentValues();
			if (attachment.fileReference != null) {
				attachmentValue.put("server_path", attachment.fileReference.getValue());
			}
			if (attachment.estimatedDataSize != null) {
				attachmentValue.put("_size", attachment.estimatedDataSize.getValue());
			}
			if (attachment.method != null) {
				attachmentValue.put("method", attachment.method.getValue());
			}
			if (attachment.displayName != null) {
				attachmentValue.put("_display_name", attachment.displayName.getValue());
			}
			if (attachment.contentId != null) {
				attachmentValue.put("content_id", attachment.contentId.getValue());
			}
			if (attachment.contentLocation != null) {
				attachmentValue.put("content_location", attachment.contentLocation.getValue());
			}
			if (attachment.isInline != null) {
				// is_inline is stored as 1 only when the element's int value is exactly 1; any
				// other value, such as 0 or 2, becomes 0.
				attachmentValue.put("is_inline", Integer.valueOf(attachment.isInline.getIntValue() == 1 ? 1 : 0));
			}
		}
		
		return attachmentValue;
	}
	
	/**
	 * Returns null unless the result has email properties with a meeting request. Otherwise each
	 * present field is copied, flag-like fields as their int value and the time zone as its text.
	 */
	private ContentValues buildCalendarValues(Result item) {
		ContentValues messageValues = null;
		
		Assert.assertNotNull(item);
		if (item.properties != null && item.properties.emailProperties != null) {
			MeetingRequest request = item.properties.emailProperties.meetingRequest;
			if (request != null) {
				messageValues = new ContentValues();
				if (request.allDayEvent != null) {
					messageValues.put("all_day_event", Integer.valueOf(request.allDayEvent.getIntValue()));
				}
				if (request.startTime != null) {
					messageValues.put("start_time", request.startTime.getValue());
				}
				if (request.dtStamp != null) {
					messageValues.put("dt_stamp", request.dtStamp.getValue());
				}
				if (request.endTime != null) {
					messageValues.put("end_time", request.endTime.getValue());
				}
				if (request.instanceType != null) {
					messageValues.put("instance_type", request.instanceType.getValue());
				}
				if (request.location != null) {
					messageValues.put("location", request.location.getValue());
				}
				if (request.organizer != null) {
					messageValues.put("organizer", request.organizer.getValue());
				}
				if (request.recurrenceId != null) {
					messageValues.put("recurrence_id", request.recurrenceId.getValue());
				}
				if (request.reminder != null) {
					messageValues.put("reminder", request.reminder.getValue());
				}
				if (request.responseRequested != null) {
					messageValues.put("response_requested", Integer.valueOf(request.responseRequested.getIntValue()));
				}
				if (request.sensitivity != null) {
					messageValues.put("sensitivity", request.sensitivity.getValue());
				}
				if (request.busyStatus != null) {
					messageValues.put("busy_status", request.busyStatus.getValue());
				}
				if (request.timeZone != null) {
					messageValues.put("time_zone", request.timeZone.getText());
				}
				if (request.globalObjId != null) {
					messageValues.put("global_obj_id", request.globalObjId.getValue());
				}
				if (request.recurrences != null && request.recurrences.items != null) {
					// Only the first recurrence is kept; any later entries in the list are
					// ignored.
					Recurrence recurrence = request.recurrences.items[0];
					if (recurrence != null) {
						if (recurrence.type != null) {
							messageValues.put("recurrence_type", recurrence.type.getValue());
						}
						if (recurrence.occurrences != null) {
							messageValues.put("recurrence_occurrences", recurrence.occurrences.getValue());
						}
						if (recurrence.interval != null) {
							messageValues.put("recurrence_interval", recurrence.interval.getValue());
						}
						if (recurrence.dayOfWeek != null) {
							messageValues.put("recurrence_day_of_week", recurrence.dayOfWeek.getValue());
						}
						if (recurrence.dayOfMonth != null) {
							messageValues.put("recurrence_day_of_month", recurrence.dayOfMonth.getValue());
						}
						if (recurrence.weekOfMonth != null) {
							messageValues.put("recurrence_week_of_month", recurrence.weekOfMonth.getValue());
						}
						if (recurrence.monthOfYear != null) {
							messageValues.put("recurrence_month_of_year", recurrence.monthOfYear.getValue());
						}
						if (recurrence.until != null) {
							messageValues.put("recurrence_until", recurrence.until.getValue());
						}
					}
				}
			}
		}
		
		return messageValues;
	}
	
	/**
	 * Maps the email flag to task columns field by field and returns null when there is no flag;
	 * reminderSet is stored as its int value.
	 */
	private ContentValues buildTaskValues(Result item) {
		ContentValues taskValues = null;
		
		Assert.assertNotNull(item);
		if (item.properties != null && item.properties.emailProperties != null) {
			Flag flag = item.properties.emailProperties.flag;
			if (flag != null) {
				taskValues = new ContentValues();
				if (flag.subject != null) {
					taskValues.put("subject", flag.subject.getValue());
				}
				if (flag.status != null) {
					taskValues.put("status", flag.status.getValue());
				}
				if (flag.flagType != null) {
					taskValues.put("flag_type", flag.flagType.getValue());
				}
				if (flag.dateCompleted != null) {
					taskValues.put("date_completed", flag.dateCompleted.getValue());
				}
				if (flag.completeTime != null) {
					taskValues.put("complete_time", flag.completeTime.getValue());
				}
				if (flag.startDate != null) {
					taskValues.put("start_date", flag.startDate.getValue());
				}
				if (flag.dueDate != null) {
					taskValues.put("due_date", flag.dueDate.getValue());
				}
				if (flag.utcStartDate != null) {
					taskValues.put("utc_start_date", flag.utcStartDate.getValue());
				}
				if (flag.utcEndDate != null) {
					taskValues.put("utc_end_date", flag.utcEndDate.getValue());
				}
				if (flag.reminderSet != null) {
					taskValues.put("reminder_set", Integer.valueOf(flag.reminderSet.getIntValue()));
				}
				if (flag.reminderTime != null) {
					taskValues.put("reminder_time", flag.reminderTime.getValue());
				}
				if (flag.ordinalDate != null) {
					taskValues.put("ordinal_date", flag.ordinalDate.getValue());
				}
				if (flag.subOrdinalDate != null) {
					taskValues.put("sub_ordinal_date", flag.subOrdinalDate.getValue());
				}
			}
		}
		
		return taskValues;
	}
	
	/**
	 * Parses server timestamps with a fixed pattern ending in a literal Z, read in GMT so the
	 * parsed milliseconds are UTC; Locale.US keeps parsing independent of the device locale.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
	static {
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
	}
	
	/**
	 * Returns null when the result has no properties. Otherwise the row always names the search
	 * folder by row id and folder id, so it is never empty.
	 */
	private ContentValues buildMessageValues(Result item) {
		ContentValues messageValues = null;
		
		Assert.assertNotNull(item);
		if (item.properties != null) {
			messageValues = new ContentValues();
			// Both the row id and the fixed folder id are stored, so the clear step in
			// createRequest, which matches on folder_id, finds these rows.
			messageValues.put("folder_rowid", Long.valueOf(folderRowId));
			messageValues.put("folder_id", "rentebex:search_folder");
			if (item.longId != null) {
				messageValues.put("item_id", item.longId.getValue());
			}
			EmailProperties properties = item.properties.emailProperties;
			if (properties != null) {
				if (properties.body != null) {
					messageValues.put("body", properties.body.getValue());
				}
				// body_truncated defaults to 0 when absent; the body element below can overwrite
				// it.
				if (properties.bodyTruncated != null) {
					messageValues.put("body_truncated", Integer.valueOf(properties.bodyTruncated.getIntValue()));
				}
				else {
					messageValues.put("body_truncated", 0);
				}
				if (properties.estimatedSize != null) {
					messageValues.put("estimated_size", properties.estimatedSize.getValue());
				}
				if (properties.cc != null) {
					messageValues.put("cc", properties.cc.getValue());
				}
				if (properties.dateReceived != null) {
					Date dateReceived = null;
					// An unparsable date is replaced by the current time, so date_received is
					// still written.
					try {
						dateReceived = DATE_FORMAT.parse(properties.dateReceived.getValue());
					} catch (ParseException e) {
						dateReceived = new Date(System.currentTimeMillis());
						e.printStackTrace();
					}
					messageValues.put("date_received", Long.valueOf(dateReceived.getTime()));
				}
				if (properties.displayTo != null) {
					messageValues.put("display_to", properties.displayTo.getValue());
				}
				if (properties.from != null) {
					String fromAddresses = properties.from.getValue();
					messageValues.put("from_message", fromAddresses);
					// display_from keeps only the first address extracted from the from list,
					// while from_message stores the whole list.
					messageValues.put("display_from", AddressUtils.extractFirstAddress(fromAddresses));
				}
				if (properties.importanceLevel != null) {
					messageValues.put("importance", Integer.valueOf(properties.importanceLevel.getIntValue()));
				}
				if (properties.messageClass != null) {
					String messageClass = properties.messageClass.getValue();
					messageValues.put("message_class", messageClass);
					// The message class also yields message_type and report_type through
					// MailMessageQueries.
					messageValues.put("message_type", Integer.valueOf(MailMessageQueries.getMessageClassType(messageClass)));
					messageValues.put("report_type", MailMessageQueries.getReportSuffixType(messageClass));
				}
				if (properties.read != null) {
					messageValues.put("read", Integer.valueOf(properties.read.getIntValue()));
				}
				if (properties.replyTo != null) {
					messageValues.put("reply_to", properties.replyTo.getValue());
				}
				if (properties.subject != null) {
					messageValues.put("subject", properties.subject.getValue());
				}
				if (properties.to != null) {
					messageValues.put("to_message", properties.to.getValue());
				}
				// A replyAction of -1 is stored as 0 and any other value as is; reply_time is
				// always written.
				if (properties.replyAction() == -1) {
					messageValues.put("reply_action", 0);
				}
				else {
					messageValues.put("reply_action", properties.replyAction());
				}
				messageValues.put("reply_time", properties.replyTime());
				// The body element is read after the email properties, so its data, truncation and
				// size overwrite the values set above. It is only consulted when email properties
				// exist.
				BodyElement body = item.properties.body;
				if (body != null) {
					if (body.data != null) {
						messageValues.put("body", body.data.getText());
					}
					if (body.type != null) {
						messageValues.put("body_type", Integer.valueOf(body.type.getIntValue()));
					}
					// Any truncated element marks the body truncated, whatever its value; without
					// one, the earlier flag is reset to 0.
					messageValues.put("body_truncated", Integer.valueOf(body.truncated != null ? 1 : 0));
					if (body.estimatedDataSize != null) {
						messageValues.put("estimated_size", body.estimatedDataSize.getValue());
					}
				}
				// native_body_type is copied only inside the email-properties branch, so a result
				// without email properties never gets it.
				if (item.properties.nativeBodyType != null) {
					messageValues.put("native_body_type", item.properties.nativeBodyType.getValue());
				}
			}
		}
		
		return messageValues;
	}
}
