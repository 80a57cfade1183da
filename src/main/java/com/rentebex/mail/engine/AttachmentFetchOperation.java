/*
 * Fetches one attachment and records the file on its row. fetch runs the inherited execute.
 * createRequest turns the row's stored server path into a single-item ItemOperations fetch aimed
 * at the attachment directory. handleResponse accepts only a status of 1 with a file name, then
 * writes that name back to the same row.
 */
package com.rentebex.mail.engine;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import com.rentebex.mail.engine.a.a.body.FileReference;
import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.AttachmentFetchCall;
import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.engine.response.ItemOperationsFileResponse;
import com.rentebex.mail.engine.sync.request.AttachmentBatch;
import com.rentebex.mail.engine.sync.request.FetchRequest;

/**
 * Fetches one mail attachment by its file reference (server_path) with ItemOperations into the
 * attachment directory and stores the file as the row's _data. Run through GetAttachmentTask.
 */
final class AttachmentFetchOperation extends ServerOperation implements AttachmentLoader {
	private final long rowId;

	AttachmentFetchOperation(Context context, long rowId) {
		super(context);
		this.rowId = rowId;
	}

	public int fetch() {
		return execute();
	}

	@Override
	protected BaseCommand createRequest(boolean useProxy) throws Exception {
		// A one-element batch: the row's server_path parsed as a FileReference is the only thing
		// fetched.
		FetchRequest[] fetch = { new FetchRequest(null,
				FileReference.parse(AttachmentColumns.getServerPath(context.getContentResolver(), rowId))) };
		AccountStore store = AccountStore.getInstance(context);
		// Creates the target folder before the call so the download has somewhere to land; an
		// existing folder is left as is.
		new java.io.File(store.getAttachmentDir()).mkdirs();
		return new AttachmentFetchCall(context, store.buildProperties(useProxy), new AttachmentBatch(fetch),
				store.getAttachmentDir(), null);
	}

	@Override
	protected int handleResponse(ActiveSyncRequest request, HttpResponseBase response) throws Exception {
		ItemOperationsFileResponse file = (ItemOperationsFileResponse) response;
		// Throwing here leaves the row untouched, so _data stays unset and the caller sees a
		// failure rather than 1.
		if (file.getStatus() != 1 || file.getFileName() == null)
			throw new EmptyResponseException("Failed to get attachment file.");
		ContentValues values = new ContentValues();
		values.put("_data", file.getFileName());
		// Clears the in-progress mark in the same update that stores the file name.
		values.put("download_ongoing", 0);
		context.getContentResolver().update(ContentUris.withAppendedId(AttachmentColumns.CONTENT_URI, rowId),
				values, null, null);
		return 1;
	}
}
