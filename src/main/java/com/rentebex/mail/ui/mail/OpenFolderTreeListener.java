/*
 * Preference click handler that opens SyncFolderTreeView, passing a FILTER_CLAUSE extra that
 * limits folders to folder_kind 1 or 2. Returning true marks the click as handled.
 */
package com.rentebex.mail.ui.mail;

import android.content.Intent;
import android.preference.Preference;

import com.rentebex.mail.ui.treeview.SyncFolderTreeView;

class OpenFolderTreeListener implements Preference.OnPreferenceClickListener {
	
	final ReceivingSettings owner;
	
	OpenFolderTreeListener(ReceivingSettings settings) {
		owner=settings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent i = new Intent(owner, SyncFolderTreeView.class);
		i.putExtra("FILTER_CLAUSE", "folder_kind=2 OR folder_kind=1");
		owner.startActivity(i);
		return true;
	}
	
};
