/*
 * Handler for an attachment's remove button that drops the attachment from the composer's list and
 * its row from the layout.
 */
package com.rentebex.mail.ui.mail;

import android.view.View;

class RemoveAttachmentListener implements View.OnClickListener {
    final Composer composer;
    RemoveAttachmentListener(Composer composer) {
        this.composer = composer;
    }
    @Override
    public void onClick(View v) {
        // The button's tag must be the attachment row view, and that row's tag is the object
        // removed from attachments.
        View subView = (View) v.getTag();
        composer.attachments.remove(subView.getTag());
        composer.attachmentContainer.removeView(subView);
    }
}
