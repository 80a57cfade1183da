/*
 * Fills in the attachment request's stored intent when the change callback fires, then hands it
 * and the local file path to the owning task's launchIntent. A delivered URI is used as it is.
 * Without one, the intent gets a file-provider URI for the path, typed from the request's title
 * field, with read permission granted.
 */
package com.rentebex.mail.ui.mail;

import android.content.Intent;
import android.net.Uri;

import com.rentebex.mail.engine.ChangeListener;
import com.rentebex.mail.providers.EasLocalFileProvider;

class AttachmentOpenCallback implements ChangeListener {

    final AttachmentOpenTask owner;
    final MailAttachmentInfo request;
    final String filePath;

    AttachmentOpenCallback(final AttachmentOpenTask owner, final MailAttachmentInfo request,
            final String filePath) {
        this.owner = owner;
        this.request = request;
        this.filePath = filePath;
    }

    @Override
    public void onItemChanged(String tag, Uri data, Object cookie) {
        Intent intent = this.request.intent;
        if (null != data) {
            // It has obtained the URI to the file. Can be opened.
            intent.setData(data);
        } else {
            intent.setDataAndType(EasLocalFileProvider.buildFileUri(this.filePath),
                                  (null == this.request.title) ? "*/*" : this.request.title);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if ((null == this.request.title) || (true == "*/*".equals(this.request.title))) {
                intent = Intent.createChooser(intent, null);
            }
        }
        this.owner.launchIntent(intent, this.filePath);
    }
}
