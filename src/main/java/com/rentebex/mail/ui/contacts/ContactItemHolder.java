/*
 * Plain holder for one contact row's views and its contact id. Its public fields are set and read
 * by other classes.
 */
package com.rentebex.mail.ui.contacts;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.mail.ui.common.CategoryColorView;

final class ContactItemHolder
{

	public long contactId;
	public TextView subtitleView;
	public FrameLayout container;
	public ImageView photoView;
	public TextView titleView;
	public CategoryColorView colorView;
	public TextView labelView;
	public TextView detailView;
}
