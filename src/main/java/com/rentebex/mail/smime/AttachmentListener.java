/*
 * Fills the S/MIME viewer's info adapter as attachments load: onLoadStarted clears it and adds the
 * info entries, onAttachmentAdded appends each attachment, and onLoadFinished adds a blank entry
 * when at least one attachment arrived and then refreshes the list once.
 */
package com.rentebex.mail.smime;

import com.rentebex.mail.viewer.model.AttachmentCallbackListener;

class AttachmentListener implements AttachmentCallbackListener {

    final SMimeViewActivity activity;
    /**
     * Remembers whether any attachment arrived, so that onLoadFinished can choose between the
     * list and the empty state.
     */
    boolean attachmentAdded = false;

    AttachmentListener(SMimeViewActivity activity) {
        this.activity = activity;
        attachmentAdded = false;
    }

    @Override
    public void onAttachmentAdded(
            com.rentebex.mail.viewer.model.AttachmentList.Attachment item) {
        activity.infoAdapter.addAttachment(item.fileName, item.filePath, item.size, true);
        attachmentAdded = true;
    }

    @Override
    public void onLoadStarted() {
        activity.infoAdapter.clear();
        // Passes the activity's isSigned flag through, so the info entries match whether the
        // message is signed.
        if (activity.isSigned) {
            activity.infoAdapter.addInfoEntries(true);
        } else {
            activity.infoAdapter.addInfoEntries(false);
        }
    }

    @Override
    public void onLoadFinished() {
        if (attachmentAdded) {
            activity.infoAdapter.insertBlankEntry();
        }
        activity.infoAdapter.notifyDataSetChanged();
    }

}
