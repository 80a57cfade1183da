package com.rentebex.mail.ui.mail;

import android.content.Intent;
import android.net.Uri;

/**
 * What an attachment opener needs: where the file is, its kind and name, the type and the view intent.
 */
class MailAttachmentInfo {
    /** 0 a content uri resolved by a task, 1 a local file shown through the provider, 2 a plain local file. */
    int kind;
    Uri uri;
    String name;
    /** The MIME type, or null. */
    String title;
    /**
     * Each info gets its own intent, so an opener can fill it without touching another's.
     */
    Intent intent = new Intent(Intent.ACTION_VIEW);
}
