/*
 * Reacts to a search text change by storing the new text on the contacts list activity and
 * refreshing its list; the selected index and general change events are ignored.
 */
package com.rentebex.mail.ui.contacts;

import com.rentebex.mail.ui.common.ChangeListener;

class SearchResultListener implements ChangeListener
{
	final ContactsListActivity owner;
	
	SearchResultListener (ContactsListActivity activity)
	{
		owner = activity;
	}

	public void onChanged ()
	{
	}

	public void onItemChanged (int selectedIndex, String text)
	{
		owner.searchText = text;
		owner.refreshList();
	}
}
