package com.rentebex.mail.ui.contacts;

import com.rentebex.mail.ui.common.ChangeListener;

/**
 * Every change of search text refreshes the list.
 */
class SearchResultListener implements ChangeListener
{
	final ContactsListActivity owner;
	
	SearchResultListener (ContactsListActivity activ)
	{
		owner = activ;
	}

	public void onChanged ()
	{
	}

	public void onItemChanged (int i1, String string2)
	{
		// The text is stored before refreshing, because the refresh reads it.
		owner.searchText = string2;
		owner.refreshList();
	}
}
