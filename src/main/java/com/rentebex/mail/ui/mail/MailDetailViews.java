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
    /**
     * There is no constructor, so every field stays null until the adapter assigns it.
     */
    TextView titleView, recipientView, dateView, bodyView, sizeView, statusView;
    AddressView senderView, ccView, attachmentView;
    SignatureIconView signatureIcon;
    ImageView expandIcon, flagIcon;
    ProgressBar progressBar;
}
