/*
 * Holds the three action buttons and the text view of one contact action row, together with the
 * adapter that owns it.
 */
package com.rentebex.mail.ui;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Views of one ContactActionAdapter row.
 */
class ContactActionHolder {
  final ContactActionAdapter adapter;
  ImageButton smsButton;
  ImageButton mailButton;
  ImageButton callButton;
  TextView textView;

  ContactActionHolder(final ContactActionAdapter adapter) {
    this.adapter = adapter;
  }
}
