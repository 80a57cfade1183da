/*
 * Holds the views of one MailDetailAdapter row, so a bound row is not searched again for its
 * children.
 */
package com.rentebex.mail.ui.mail;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentebex.mail.ui.common.AddressView;
import com.rentebex.mail.ui.common.SignatureIconView;

/**
 * View holder of a MailDetailAdapter row.
 */
class MailDetailViews {
    TextView titleView, fromLabel, toLabel, ccLabel, attachmentName, attachmentSize;
    AddressView senderView, toView, ccView;
    SignatureIconView signatureIcon;
    ImageView attachmentIcon, statusIcon;
    ProgressBar progressBar;
}
