/*
 * Runs one global address list search and brackets it with broadcasts: started first, then done or
 * failed.
 */
package com.rentebex.mail.engine;

import android.content.Context;
import android.content.Intent;

final class SearchGalTask implements Runnable {

	final int requestId;

	final Context context;

	final GalSearchOperation searcher;

	SearchGalTask(int requestId, Context c, GalSearchOperation s) {
		this.requestId = requestId;
		this.context = c;
		this.searcher = s;
	}

	@Override
	public void run() {
		int status = 0;
		Intent i = new Intent();
		i.putExtra("StatusCode", 1);
		// Because the same intent is reused, the request id travels in ExtraParam on all three
		// broadcasts, so listeners can match each result to its request. A status of 1 from
		// runGalSearch means success.
		i.putExtra("ExtraParam", this.requestId);
		this.context.sendBroadcast(i.setAction("com.rentebex.mail.intent.action.SEARCH_GAL_STARTED"));
		status = SyncControllerService.runGalSearch(this.context, this.searcher);
		i.putExtra("StatusCode", status);
		if (status == 1) {
			this.context.sendBroadcast(i.setAction("com.rentebex.mail.intent.action.SEARCH_GAL_DONE"));
		} else { // Failed
			this.context.sendBroadcast(i.setAction("com.rentebex.mail.intent.action.SEARCH_GAL_FAILED"));
		}
	}
}
