package com.rentebex.mail.viewer.model;

import com.rentebex.mail.viewer.model.AttachmentList.Attachment;

/**
 * Told about a message's saved attachments, one by one, between a start and a finish call.
 */
public interface AttachmentCallbackListener {
	void onLoadStarted();

	/**
	 * Called once per attachment, in list order, between the other two calls.
	 */
	void onAttachmentAdded(Attachment attachment);

	void onLoadFinished();
}
