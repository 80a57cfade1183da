package com.rentebex.mail.engine;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.rentebex.mail.engine.a.a.property.ReadProperty;
import com.rentebex.mail.engine.a.a.sync.ApplicationData;
import com.rentebex.mail.engine.a.a.sync.ClassType;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.EmailProperties;
import com.rentebex.mail.engine.a.a.sync.ItemRequestBuilder;
import com.rentebex.mail.engine.a.a.sync.SyncCommands;
import com.rentebex.mail.engine.a.a.sync.SyncData;
import com.rentebex.mail.engine.a.a.sync.SyncFlags;
import com.rentebex.mail.engine.a.a.sync.SyncRequestItem;
import com.rentebex.mail.engine.a.a.sync.SyncResult2;
import com.rentebex.mail.engine.a.a.sync.SyncStatus;
import com.rentebex.mail.engine.activesync.ProvisionException;
import com.rentebex.mail.engine.activesync.element.StringElement;
import com.rentebex.mail.engine.command.SyncCommand;
import com.rentebex.mail.engine.response.SyncCollectionResponse;

/**
 * Runs the Sync loop of one folder: sends the operation's commands with the stored sync key, lets
 * the operation handle the responses, stores the server's new items and the new key, and repeats
 * while the server has more.
 */
public final class ItemSyncWorker {
	private final Context context;
	private final int kind;
	private final String folderId;
	private final MailOperation op;

	public ItemSyncWorker(Context context, int kind, String folderId, MailOperation op) {
		this.context = context;
		this.kind = kind;
		this.folderId = folderId;
		this.op = op;
	}

	public int run() {
		return execute();
	}

	public int execute() {
		AccountStore store = AccountStore.getInstance(context);
		AttachmentStatusListener session = new AttachmentStatusListener(store.getDatabase());
		CollectionId cid = CollectionId.create(folderId);
		ClassType type = ClassType.fromCode(AttachmentStatusListener.getFolderType(context.getContentResolver(), kind, folderId));
		boolean provisioned = false;
		while (true) {
			ItemRequestBuilder key = ItemRequestBuilder.create(session.getFolderSyncKey(kind, folderId));
			boolean initial = isInitialSync(key);
			SyncCommands commands = initial ? null : op.createRequest(store.getProtocolVersion());
			SyncData data = SyncData.create(new SyncRequestItem[] { SyncRequestItem.create(type, key, null, cid,
					null, null, SyncFlags.create(!initial), null, null, commands) });
			SyncCollectionResponse response;
			try {
				response = (SyncCollectionResponse) new SyncCommand(context, store.buildProperties(false), data).execute();
			} catch (ProvisionException e) {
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
			if (!initial) {
				op.handleResponse(response, cid);
			}
			SyncResult2[] adds = response.getOptionValues(cid);
			if (adds != null) {
				for (SyncResult2 add : adds) {
					session.addOrReplaceItem(kind, kind == 2 ? toBodyValues(null, null, add.applicationData)
							: toValues(null, null, add.applicationData), folderId, add.serverId.getValue(), false);
				}
			}
			ItemRequestBuilder next = response.getBody(cid);
			if (next != null) {
				AttachmentStatusListener.updateFolderSyncKey(context.getContentResolver(), kind, folderId, next.getValue());
			}
			SyncRequestItem entry = response.findEntry(cid);
			if (next == null || !initial && (entry == null || entry.moreAvailable == null)) {
				return 1;
			}
		}
	}

	static boolean needsSync(ItemRequestBuilder key) {
		return !isInitialSync(key);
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
		return key == null || ItemRequestBuilder.ZERO.getValue().equals(key.getValue());
	}

	/** Asks the controller service to sync the folder's items. */
	static void requestSync(Context context, int kind, String folderId) {
		context.startService(new Intent("com.rentebex.mail.intent.action.SYNC_ITEMS").setPackage(context.getPackageName())
				.putExtra("FolderKind", kind).putExtra("FolderId", folderId));
	}

	/** Brings the folder up to date with no local changes to send. */
	static int syncFolder(Context context, int kind, String folderId) {
		return new ItemSyncWorker(context, kind, folderId, new FolderSyncTask(context, kind, folderId, null)).execute();
	}

	/** Columns of a non-mail item; only its ids so far (the calendar, contact, task and note fields are not mapped yet). */
	static ContentValues toValues(String folderId, String itemId, ApplicationData data) {
		return itemValues(folderId, itemId);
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
				values.put("read", e.read == ReadProperty.read ? 1 : 0);
			}
		}
		values.put("body_truncated", data.body == null ? 1 : 0);
		if (data.body != null) {
			values.put("body", data.body.toString());
		}
		return values;
	}

	private static ContentValues itemValues(String folderId, String itemId) {
		ContentValues values = new ContentValues();
		if (folderId != null) {
			values.put("folder_id", folderId);
		}
		if (itemId != null) {
			values.put("item_id", itemId);
		}
		return values;
	}

	private static void put(ContentValues values, String column, StringElement property) {
		if (property != null) {
			values.put(column, property.getValue());
		}
	}
}
