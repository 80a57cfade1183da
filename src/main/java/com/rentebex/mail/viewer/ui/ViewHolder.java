/*
 * Caches one DetailViewAdapter row's child views in its tag; getView fills only the group for that
 * row kind: header for separators, address and signature views for row 1, and attachment views
 * otherwise.
 */
package com.rentebex.mail.viewer.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentebex.mail.ui.common.AddressView;
import com.rentebex.mail.ui.common.SignatureIconView;

final class ViewHolder {
	TextView fromLabel;
	AddressView fromItem;
	TextView toLabel;
	AddressView toItem;
	TextView ccLabel;
	AddressView ccItem;
    SignatureIconView signLayout;

    ImageView attachmentIcon;
	TextView attachmentName;
	TextView attachmentSize;
	ImageView attachmentStatus;
	ProgressBar progressSmall;
	TextView header;
}
