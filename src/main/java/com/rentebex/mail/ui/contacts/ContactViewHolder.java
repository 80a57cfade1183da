/*
 * Caches a list row's two text views and icon, plus the entry currently bound to that row.
 */
package com.rentebex.mail.ui.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder
{
	public TextView primaryText;
	public TextView secondaryText;
	public ImageView icon;
	ContactIntentInfoAlt item;

}
