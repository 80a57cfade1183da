/*
 * Routes broadcast intents to MainView by action string. Sync, folder sync, item change,
 * attachment, MIME, S/MIME, item fetch and meeting response actions each call the MainView method
 * with the matching name and pass the intent along. Search actions go to MainView's searchHandler
 * instead. Actions that match none of these strings are ignored.
 */
package com.rentebex.mail.ui.mail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainViewBroadcastReceiver extends BroadcastReceiver {
	final MainView mainView;

	MainViewBroadcastReceiver(MainView mainView) {
		this.mainView = mainView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Sync events come first: started, done and failed for items, plus a done event for
		// folders.
		if ("com.rentebex.mail.intent.action.SYNC_ITEMS_STARTED".equals(action)) {
			this.mainView.onSyncItemsStarted(intent);
		} else if ("com.rentebex.mail.intent.action.SYNC_ITEMS_DONE".equals(action)) {
			this.mainView.onSyncItemsDone(intent);
		} else if ("com.rentebex.mail.intent.action.SYNC_ITEMS_FAILED".equals(action)) {
			this.mainView.onSyncItemsFailed(intent);
		} else if ("com.rentebex.mail.intent.action.SYNC_FOLDERS_DONE".equals(action)) {
			this.mainView.onSyncFoldersDone(intent);
		} else if ("com.rentebex.mail.intent.action.ITEM_CHANGES_OCCURRED".equals(action)) {
			this.mainView.onItemChangesOccurred(intent);
		} else if (action.equals("com.rentebex.mail.intent.action.GET_ATTACHMENT_STARTED")) {
			this.mainView.onGetAttachmentStarted(intent);
		} else if (action.equals("com.rentebex.mail.intent.action.GET_ATTACHMENT_DONE")) {
			this.mainView.onGetAttachmentDone(intent);
		} else if (action.equals("com.rentebex.mail.intent.action.GET_ATTACHMENT_FAILED")) {
			this.mainView.onGetAttachmentFailed(intent);
		} else if (action.equals("com.rentebex.mail.intent.action.FETCH_MIME_ITEM_STARTED")) {
			this.mainView.onFetchMimeItemStarted(intent);
		} else if (action.equals("com.rentebex.mail.intent.action.FETCH_MIME_ITEM_DONE")) {
			this.mainView.onFetchMimeItemDone(intent);
		} else if (action.equals("com.rentebex.mail.intent.action.FETCH_MIME_ITEM_FAILED")) {
			this.mainView.onFetchMimeItemFailed(intent);
		} else if (action.equals("com.rentebex.mail.intent.action.SEARCH_MAILBOX_STARTED")) {
			// The search handler may be absent. Checking it for each event means search broadcasts
			// that arrive while it is null are dropped without error.
			if (this.mainView.searchHandler != null) {
				this.mainView.searchHandler.onSearchStarted(intent);
			}
		} else if (action.equals("com.rentebex.mail.intent.action.SEARCH_MAILBOX_FAILED")) {
			if (this.mainView.searchHandler != null) {
				this.mainView.searchHandler.onSearchFailed(intent);
			}
		} else if (action.equals("com.rentebex.mail.intent.action.SEARCH_MAILBOX_DONE")) {
			if (this.mainView.searchHandler != null) {
				this.mainView.searchHandler.onSearchDone(intent);
			}
		} else if (action.equals("com.rentebex.mail.intent.action.FETCH_ITEM_STARTED")) {
			this.mainView.onFetchItemStarted(intent);
		} else if (action.equals("com.rentebex.mail.intent.action.FETCH_ITEM_DONE")) {
			this.mainView.onFetchItemDone(intent);
		} else if (action.equals("com.rentebex.mail.intent.action.FETCH_ITEM_FAILED")) {
			this.mainView.onFetchItemFailed(intent);
		} else if (action.equals("com.rentebex.mail.intent.action.MEETING_RESPONSES_DONE")) {
			this.mainView.onMeetingResponsesDone(intent);
		} else if (action.equals("com.rentebex.mail.intent.action.FETCH_SMIME_ITEM_STARTED")) {
			this.mainView.onFetchSmimeItemStarted(intent);
		} else if (action.equals("com.rentebex.mail.intent.action.FETCH_SMIME_ITEM_DONE")) {
			this.mainView.onFetchSmimeItemDone(intent);
		} else if (action.equals("com.rentebex.mail.intent.action.FETCH_SMIME_ITEM_FAILED")) {
			this.mainView.onFetchSmimeItemFailed(intent);
		}
	}
}
