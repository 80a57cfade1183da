package com.rentebex.mail.viewer.model;

import com.rentebex.mail.Address;
import com.rentebex.mail.viewer.model.AttachmentList.Attachment;

import java.util.Date;

/**
 * A parsed message: header fields, the body as HTML and the saved attachments.
 */
public class MessageModel {
	/**
	 * These fields are package-private and are filled in by MailModelBuilder.build.
	 */
	String subject, html;
	Date date;
	Address from;
	Address[] to, cc;
	/** 0 low, 1 normal, 2 high. */
	int importance = 1;
	final AttachmentList attachments = new AttachmentList();

	/** The body as HTML; a plain-text body is escaped into HTML. */
	public String getHtml() {
		return html;
	}

	public String getSubject() {
		return subject;
	}

	public Date getDate() {
		return date;
	}

	public Address getFrom() {
		return from;
	}

	public Address[] getTo() {
		return to;
	}

	public Address[] getCc() {
		return cc;
	}

	public boolean isLowImportance() {
		return importance == 0;
	}

	public boolean isNormalImportance() {
		return importance == 1;
	}

	public boolean isHighImportance() {
		return importance == 2;
	}

	public boolean hasAttachments() {
		return !attachments.isEmpty();
	}

	public AttachmentList getAttachments() {
		return attachments;
	}

	/** Reports the saved attachments to the listener. */
	public void setAttachmentListener(AttachmentCallbackListener listener) {
		// The listener is called synchronously and is not kept. Every attachment is already saved
		// when build returns.
		listener.onLoadStarted();
		for (Attachment a : attachments) {
			listener.onAttachmentAdded(a);
		}
		listener.onLoadFinished();
	}
}
