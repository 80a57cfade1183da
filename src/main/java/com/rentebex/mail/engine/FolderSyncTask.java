/*
 * Builds a sync request that deletes the given server item ids from one folder. execute() hands
 * this task, with the context, account and folder, to an ItemSyncWorker and returns its result
 * code. createRequest turns the ids into Delete commands, and handleResponse clears them once a
 * response has been seen.
 */
package com.rentebex.mail.engine;

import android.content.Context;

import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.response.SyncCollectionResponse;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.Delete;
import com.rentebex.mail.engine.a.a.sync.SyncCommands;
import com.rentebex.mail.engine.a.a.sync.SyncStatus;

public final class FolderSyncTask extends MailOperation {
	private static final String TAG = FolderSyncTask.class.getSimpleName();
	private final Context context;
	private final int accountId;
	private final String folderId;
	private String[] itemIds;

	public FolderSyncTask(Context context, int accountId, String folderId, String[] itemIds) {
		this.context = context;
		this.accountId = accountId;
		this.folderId = folderId;
		this.itemIds = itemIds;
	}

	public int execute() {
		return new ItemSyncWorker(this.context, this.accountId, this.folderId, this).execute();
	}

	@Override
	public void handleResponse(SyncCollectionResponse response, CollectionId collectionId) {
		Delete[] refs = response.getPropertyRefs(collectionId);
		if (refs != null) {
			for (Delete ref : refs) {
				SyncStatus status = ref.getStatus();
				if (status == SyncStatus.SUCCESS) {
					// Item statuses are not acted upon.
				}
			}
		}
		// Clearing the ids makes any later createRequest return null, so the same deletes are not
		// built twice.
		itemIds = null;
	}

	@Override
	public boolean requiresNetwork() {
		return true;
	}

	@Override
	public SyncCommands createRequest(ProtocolVersion protocolVersion) {
		SyncCommands commands = null;
		if (itemIds != null && itemIds.length > 0) {
			Delete[] property = new Delete[itemIds.length];
			int i = 0;
			for (String itemId : itemIds) {
				property[i++] = Delete.fromServerId(itemId);
			}
			commands = SyncCommands.fromDeletes(property);
		}
		return commands;
	}
}
