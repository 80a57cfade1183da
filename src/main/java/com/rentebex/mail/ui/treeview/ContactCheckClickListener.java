/*
 * Relays a tap on a contact row's check box to the tree view's selection toggle, for the row
 * position captured when the row was bound.
 */
package com.rentebex.mail.ui.treeview;

import android.view.View;

class ContactCheckClickListener implements View.OnClickListener {

	final ContactPickerBinder binder;
	final int position;

	ContactCheckClickListener(ContactPickerBinder binder, int position) {
		this.binder = binder;
		this.position = position;
	}

	@Override
	public void onClick(View rowView) {
		binder.treeView.toggleSelection(position);
	}
	
}
