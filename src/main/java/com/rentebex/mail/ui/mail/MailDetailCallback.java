/*
 * Holds the details of a pending attachment fetch. When the engine reports a change, it forwards
 * those details, together with the reported message and uri, to MailDetailView.onFetchCompleted.
 * The constructor's isEditable argument is stored in flag and passed last.
 */
package com.rentebex.mail.ui.mail;

import android.net.Uri;

import com.rentebex.mail.engine.ChangeListener;

final class MailDetailCallback implements ChangeListener {
	final String name;
	final long messageId;
	final Uri uri;
	final Long key;
	final boolean flag;
	final FileOpenTask listener;
	final int type;
	final int flags;

	MailDetailCallback(String name, Uri uri, int type, long messageId, FileOpenTask listener, Long key, int flags, boolean isEditable) {
		this.name = name;
		this.uri = uri;
		this.type = type;
		this.messageId = messageId;
		this.listener = listener;
		this.key = key;
		this.flags = flags;
		this.flag = isEditable;
	}
	@Override
	public void onItemChanged(String message, Uri uri, Object data) {
		MailDetailView.onFetchCompleted(message, this.name, uri, this.uri, this.type, this.messageId, this.listener, this.key, this.flags, this.flag);
	}
}
