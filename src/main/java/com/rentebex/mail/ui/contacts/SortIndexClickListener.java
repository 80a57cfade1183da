/*
 * Stores the tapped sort option in two activity fields, selectedSortIndex and pendingSortOrder,
 * giving both the same index; nothing is applied here.
 */
package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;

class SortIndexClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity owner;
	
	SortIndexClickListener (ContactsListActivity activity)
	{
		owner = activity;
	}

	public void onClick (DialogInterface dialog, int which)
	{
		owner.selectedSortIndex = which;
		owner.pendingSortOrder = which;
	}
}
