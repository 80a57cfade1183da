package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;

/**
 * Records the sort choice; it is applied elsewhere.
 */
class SortIndexClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity owner;
	
	SortIndexClickListener (ContactsListActivity activ)
	{
		owner = activ;
	}

	public void onClick (DialogInterface dialoginterface, int i1)
	{
		owner.selectedSortIndex = i1;
		owner.pendingSortOrder = i1;
	}
}
