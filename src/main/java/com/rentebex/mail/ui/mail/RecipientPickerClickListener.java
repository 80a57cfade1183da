/*
 * Handles the choice made in a recipient-source dialog for the composer. Choice 0 opens Gal with
 * mode_gal 0, choice 1 opens the tree contact picker with ContactsType 1, and any other choice
 * opens ContactPicker with ContactsType 0. The request code passed to startActivityForResult
 * records which address field the picked contacts belong to.
 */
package com.rentebex.mail.ui.mail;

import android.content.DialogInterface;
import android.content.Intent;

import com.rentebex.mail.ui.ContactPicker;
import com.rentebex.mail.ui.Gal;
import com.rentebex.mail.ui.treeview.ContactPickerTreeView;

class RecipientPickerClickListener implements
		android.content.DialogInterface.OnClickListener {

	final RecipientSearchListener owner;

	RecipientPickerClickListener(RecipientSearchListener searchListener) {
		owner = searchListener;
	}

	/**
	 * Request codes follow the clicked field, compared with equals against the composer's to, cc
	 * and bcc views. Gal uses 5, 6 and 7, and both contact pickers use 0, 1 and 2. If the clicked
	 * view is none of the three, no activity starts.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent galIntent = new Intent(owner.composer, Gal.class);
			galIntent.putExtra("mode_gal", 0);
			if (owner.clickedView.equals(owner.composer.toView))
				owner.composer.startActivityForResult(galIntent, 5);
			else if (owner.clickedView.equals(owner.composer.ccView))
				owner.composer.startActivityForResult(galIntent, 6);
			else if (owner.clickedView.equals(owner.composer.bccView))
				owner.composer.startActivityForResult(galIntent, 7);
		} else if (which == 1) {
			Intent treePickerIntent = (new Intent(owner.composer,
					ContactPickerTreeView.class)).putExtra("ContactsType", 1);
			if (owner.clickedView.equals(owner.composer.toView))
				owner.composer.startActivityForResult(treePickerIntent, 0);
			else if (owner.clickedView.equals(owner.composer.ccView))
				owner.composer.startActivityForResult(treePickerIntent, 1);
			else if (owner.clickedView.equals(owner.composer.bccView))
				owner.composer.startActivityForResult(treePickerIntent, 2);
		} else {
			Intent pickerIntent = (new Intent(owner.composer, ContactPicker.class))
					.putExtra("ContactsType", 0);
			if (owner.clickedView.equals(owner.composer.toView))
				owner.composer.startActivityForResult(pickerIntent, 0);
			else if (owner.clickedView.equals(owner.composer.ccView))
				owner.composer.startActivityForResult(pickerIntent, 1);
			else if (owner.clickedView.equals(owner.composer.bccView))
				owner.composer.startActivityForResult(pickerIntent, 2);
		}
	}
}
