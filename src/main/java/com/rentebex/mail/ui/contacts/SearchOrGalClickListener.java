/*
 * Handles a two-item choice dialog: item 0 starts a local search in the contacts list, item 1
 * opens the Gal screen with mode_gal set to 1, and any other index does nothing.
 */
package com.rentebex.mail.ui.contacts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.rentebex.mail.ui.Gal;

class SearchOrGalClickListener implements DialogInterface.OnClickListener
{
	final ContactsListActivity activity;
	
	SearchOrGalClickListener (ContactsListActivity activity)
	{
		this.activity = activity;
	}

	public void onClick (DialogInterface dialog, int which)
	{
		if (which == 0)
		{
			// The key mode is switched to local search first, so keys typed in the list also start
			// a search from then on.
			activity.setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
			activity.startSearch(null, false, null, false);
		}
		else if (which == 1)
		{
			Intent intent = new Intent(activity, Gal.class);
			intent.putExtra("mode_gal", 1);
			activity.startActivity(intent);
		}
	}
}
