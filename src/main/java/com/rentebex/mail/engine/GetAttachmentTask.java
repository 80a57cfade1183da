/*
 * Runs one attachment fetch and reports its progress through broadcasts: a started broadcast
 * first, then a done or failed broadcast, each tagged with the attachment row id.
 */
package com.rentebex.mail.engine;

import android.content.Context;
import android.content.Intent;

final class GetAttachmentTask implements Runnable {

	final long rowId;

	final Context context;

	final AttachmentLoader fetcher;

	GetAttachmentTask(long rowId, Context context, AttachmentLoader fetcher) {
		this.rowId = rowId;
		this.context = context;
		this.fetcher = fetcher;
	}

	@Override
	public void run() {
		int status = 0;
		Intent i = new Intent("com.rentebex.mail.intent.action.GET_ATTACHMENT_STARTED");
		i.putExtra("AttachmentRowId", this.rowId);
		i.putExtra("StatusCode", 1);
		this.context.sendBroadcast(i);
		status = this.fetcher.fetch();
		// The same intent is reused, so the row id extra carries over and only the status code and
		// action change. A fetch result of 1 counts as success; any other code is broadcast as
		// failed.
		i.putExtra("StatusCode", status);
		if (status == 1) {
			this.context.sendBroadcast(i.setAction("com.rentebex.mail.intent.action.GET_ATTACHMENT_DONE"));
		} else { // Failed
			this.context.sendBroadcast(i.setAction("com.rentebex.mail.intent.action.GET_ATTACHMENT_FAILED"));
		}

	}
}
