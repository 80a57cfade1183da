package com.rentebex.mail.ui.mail;

import android.content.Intent;
import android.net.Uri;

/** An attachment to open: kind 0 scan, 1 provider, 2 file; where it is, its name and mime type. */
class MailAttachmentInfo {
    int kind;
    Uri location;
    String fileName;
    String title;
    Intent intent;
}
