package com.rentebex.mail.ui.contacts;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of a single search result cell.
 */
class ContactsGridViewHolder
{
    final SenderSearchAdapter owner;
    public TextView labelView;
    public ImageView badgeView;
    public ImageView photoView;
	
    ContactsGridViewHolder (SenderSearchAdapter adapter)
    {
        owner = adapter;
    }
    
}
