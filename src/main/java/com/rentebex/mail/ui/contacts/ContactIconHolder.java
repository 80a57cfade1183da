/*
 * Plain holder for the photo, badge and label views of one contact icon cell, with no behaviour.
 */
package com.rentebex.mail.ui.contacts;

import android.widget.ImageView;
import android.widget.TextView;

class ContactIconHolder
{
	public ImageView photoView;
	public ImageView badgeView;
	public TextView labelView;
	
	
	ContactIconHolder()
	{
		
	}
	
	
}
