/*
 * Confirms the contacts sort dialog: saves the pending sort order and the state of the save
 * checkbox to preferences, makes the pending order current, then reorders and refreshes the list.
 */
package com.rentebex.mail.ui.contacts;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

class SortOptionClickListener implements DialogInterface.OnClickListener
{

	final ContactsListActivity activity;
	final CheckBox saveCheckBox;



	SortOptionClickListener (final ContactsListActivity _activity, final CheckBox _checkBox)
	{
		super ();
		activity = _activity;
		saveCheckBox = _checkBox;
	}


	
	@Override
	public void onClick (final DialogInterface dialog, final int which)
	{
		// The sort order is stored as a string; each commit writes the editor's changes
		// synchronously.
		final SharedPreferences.Editor editor = activity.preferences.edit ();
		editor.putString ("preference_contacts_sort", String.valueOf (activity.pendingSortOrder));
		editor.commit ();
		editor.putBoolean ("preference_contacts_sort_save", saveCheckBox.isChecked ());
		editor.commit ();

		activity.sortOrder = activity.pendingSortOrder;

		activity.applySortOrder ();
		activity.refreshList ();
	}

}
