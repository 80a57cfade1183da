/*
 * Holds references to one text view and two image views, a left and a right icon.
 */
package com.rentebex.mail.ui.calendar;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    public TextView textView;
    public ImageView rightIcon;
    public ImageView leftIcon;

}
