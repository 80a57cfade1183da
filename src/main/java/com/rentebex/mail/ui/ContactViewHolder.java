package com.rentebex.mail.ui;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Views of one ContactPicker row.
 */
class ContactViewHolder {
  /**
   * All three are null until a row's views are assigned.
   */
  TextView nameView;
  TextView emailView;
  CheckBox checkBox;
}
