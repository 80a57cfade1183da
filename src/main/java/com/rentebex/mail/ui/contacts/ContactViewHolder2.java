/*
 * Holder pairing the name, type and icon views of one row with that row's ContactIntentInfo
 * details.
 */
package com.rentebex.mail.ui.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder2 
{
	ContactIntentInfo details;
	public TextView nameView;
	public TextView typeView;
	public ImageView iconView;
}
