/*
 * Runs one mailbox search through SyncControllerService and broadcasts started, then either done
 * with paging data or failed.
 */
package com.rentebex.mail.engine;

import android.content.Context;
import android.content.Intent;

final class SearchMailboxTask implements Runnable {

	final Context context;

	final SearchSync searchRequest;

	SearchMailboxTask(Context context, SearchSync search) {
		this.context = context;
		this.searchRequest = search;
	}

	@Override
	public void run() {
		int status = 0;
		Intent i = new Intent();
		i.putExtra("StatusCode", 1);
		this.context.sendBroadcast(i.setAction("com.rentebex.mail.intent.action.SEARCH_MAILBOX_STARTED"));
		status = SyncControllerService.runMailboxSearch(this.context, this.searchRequest);
		i.putExtra("StatusCode", status);
		if (status == 1) {
			// The range and total count are read from the search object after runMailboxSearch
			// returns, and they are added only on success (status 1).
			i.putExtra("SearchStartIndex", this.searchRequest.rangeStart);
			i.putExtra("SearchEndIndex", this.searchRequest.rangeEnd);
			i.putExtra("SearchTotalCount", this.searchRequest.totalCount);
			this.context.sendBroadcast(i.setAction("com.rentebex.mail.intent.action.SEARCH_MAILBOX_DONE"));
		} else { // Failed
			this.context.sendBroadcast(i.setAction("com.rentebex.mail.intent.action.SEARCH_MAILBOX_FAILED"));
		}
	}
}
