/*
 * Receives attachment loading callbacks for the mail viewer and rebuilds its header list. The
 * start callback clears the list and adds the info entries, each attachment adds a row, and the
 * finish callback refreshes the list.
 */
package com.rentebex.mail.viewer;

import com.rentebex.mail.viewer.model.AttachmentCallbackListener;
import com.rentebex.mail.viewer.model.AttachmentList.Attachment;

class AttachmentListener implements AttachmentCallbackListener {

	final EmlViewActivity activity; 
	/**
	 * Stays true once any attachment has been added, because onLoadStarted does not reset it.
	 */
	boolean hasAttachment;
	
	AttachmentListener(EmlViewActivity activity) {
		this.activity = activity;
		hasAttachment = false;
	}

	@Override
    public void onAttachmentAdded(Attachment attachment) {
		activity.headerAdapter.addAttachment(attachment.fileName, attachment.filePath, attachment.size, true);
		hasAttachment = true;
    }

	@Override
	public void onLoadStarted() {
		activity.headerAdapter.clear();
        activity.headerAdapter.addInfoEntries(false);
		
	}

	@Override
	public void onLoadFinished() {
		// A blank entry is inserted only when at least one attachment was added.
		if (hasAttachment) {
			activity.headerAdapter.insertBlankEntry();
		}
        
        activity.headerAdapter.notifyDataSetChanged();
	}
	
}
