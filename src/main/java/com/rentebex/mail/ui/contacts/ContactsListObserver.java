/*
 * Reacts to adapter data changes. It clears the activity's cached list entries and tries to
 * restore the selection. If that fails, it clears the selected id, refreshes the selection and
 * restores again.
 */
package com.rentebex.mail.ui.contacts;

import android.database.DataSetObserver;

class ContactsListObserver extends DataSetObserver
{

	final ContactsListActivity activity;

	ContactsListObserver(ContactsListActivity owner)
	{
		super();
		activity = owner;
	}

	@Override
	public void onChanged()
	{
		if(activity.listCache != null && activity.listCache.entries != null)
			activity.listCache.entries.clear();
		// XOR with true negates the result, so this branch runs when restoring fails.
		if(activity.restoreSelection(activity.getListAdapter().getCount()) ^ true)
		{
			activity.selectedContactId = -1L;
			activity.refreshSelection();
			activity.restoreSelection(activity.getListAdapter().getCount());
		}
		super.onChanged();
	}
}
