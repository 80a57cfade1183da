/*
 * Fills one row of the contact picker tree from the node at a list position, using either a
 * contact layout or a folder-style layout. The checked state comes from the tree's list view. Each
 * bind attaches a new click listener that holds the position, so a tap toggles the same node the
 * row shows.
 */
package com.rentebex.mail.ui.treeview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rentebex.mail.R;

class ContactPickerBinder implements ItemBinder {

	final ContactPickerTreeView treeView; 
	
	ContactPickerBinder(ContactPickerTreeView treeView) {
		this.treeView = treeView;
	}

	@Override
	public void bindView(int position, View rowView, ViewGroup parent) {
        final TextView folderNameView = (TextView) rowView.findViewById(R.id.folder_name);
        final TextView nameView = (TextView) rowView.findViewById(R.id.contact_name);
        final TextView mailView = (TextView) rowView.findViewById(R.id.mail_address);
        final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.widget1);
        PickerItem item = (PickerItem) treeView.listView.getNodeAt(position);

    	// Visibility and checked state are set on every bind, so no state from an earlier bind of
    	// this row view carries over.
    	checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(treeView.listView.isNodeChecked(position));
        checkBox.setOnClickListener(new ContactCheckClickListener(this, position));
    	// A node counts as a contact only when its id is nonzero and its contactType is 1; any
    	// other node, including type 1 with id 0, gets the folder layout.
    	if (item.getId() != 0L && item.contactType == 1) {
        	folderNameView.setVisibility(View.GONE);
        	PickerContact contact = (PickerContact) treeView.listView.getNodeAt(position);
        	String name = contact.displayName;
        	// An empty name hides the name line instead of leaving it blank; the address line
        	// below follows the same rule.
        	if (nameView == null || TextUtils.isEmpty(name)) {
        		nameView.setVisibility(View.GONE);
        	} else {
        		nameView.setVisibility(View.VISIBLE);
        		nameView.setText(name);
        	}
        	String mail = contact.address;
        	if (mailView == null || TextUtils.isEmpty(mail)) {
        		mailView.setVisibility(View.GONE);
        	} else {
        		mailView.setVisibility(View.VISIBLE);
        		mailView.setText(mail);
        	}
        	checkBox.setEnabled(true);
        	
        } else {
        	folderNameView.setVisibility(View.VISIBLE);
        	mailView.setVisibility(View.GONE);
        	nameView.setVisibility(View.GONE);
        	
        	// 選択できない種別2の項目はチェックボックスを無効化
        	if (item.contactType == 2 && !item.isSelectable()) {
        		checkBox.setEnabled(false);
        	} else {
        		checkBox.setEnabled(true);
        	}
        }


	}

}
