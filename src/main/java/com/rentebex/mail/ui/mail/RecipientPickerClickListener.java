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
	 * Choice 0 opens the global address list with request codes 5/6/7, choice 1 the tree contact
	 * picker, and anything else the flat picker, both with codes 0/1/2, for To/Cc/Bcc. A clicked
	 * view matching none of the three starts nothing.
	 */
	public void onClick(DialogInterface dialogInterface, int i) {
		if (i == 0) {
			Intent intent = new Intent(owner.composer, Gal.class);
			intent.putExtra("mode_gal", 0);
			if (owner.clickedView.equals(owner.composer.toView))
				owner.composer.startActivityForResult(intent, 5);
			else if (owner.clickedView.equals(owner.composer.ccView))
				owner.composer.startActivityForResult(intent, 6);
			else if (owner.clickedView.equals(owner.composer.bccView))
				owner.composer.startActivityForResult(intent, 7);
		} else if (i == 1) {
			Intent intent1 = (new Intent(owner.composer,
					ContactPickerTreeView.class)).putExtra("ContactsType", 1);
			if (owner.clickedView.equals(owner.composer.toView))
				owner.composer.startActivityForResult(intent1, 0);
			else if (owner.clickedView.equals(owner.composer.ccView))
				owner.composer.startActivityForResult(intent1, 1);
			else if (owner.clickedView.equals(owner.composer.bccView))
				owner.composer.startActivityForResult(intent1, 2);
		} else {
			Intent intent2 = (new Intent(owner.composer, ContactPicker.class))
					.putExtra("ContactsType", 0);
			if (owner.clickedView.equals(owner.composer.toView))
				owner.composer.startActivityForResult(intent2, 0);
			else if (owner.clickedView.equals(owner.composer.ccView))
				owner.composer.startActivityForResult(intent2, 1);
			else if (owner.clickedView.equals(owner.composer.bccView))
				owner.composer.startActivityForResult(intent2, 2);
		}
	}
}
