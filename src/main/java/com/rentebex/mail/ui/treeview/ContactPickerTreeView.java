/*
 * The flat items list from loadItems goes to FolderListView, with one row layout for folders and
 * another for contacts. The two icons are picked by each item's iconIndex: 0 for a folder and 1
 * for a contact. toggleSelection flips a row's check and, for a folder, copies the new state to
 * its contacts. onClick gathers every selected PickerContact into the result.
 */
package com.rentebex.mail.ui.treeview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rentebex.mail.R;

import java.util.ArrayList;

/**
 * Picks recipients from the Exchange contact folders; checking a folder checks all its contacts.
 * The ok button returns the checked contacts as "name" &lt;address&gt; in the extra email_addr.
 */
public class ContactPickerTreeView extends ContactPickerTreeUI implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.contactpicker_list);
		listView = (FolderListView) findViewById(android.R.id.list);
		loadItems();
		listView.setup(this, items, "com.rentebex.mail", R.layout.contactpicker_item, R.layout.contactpicker_sub_item);
		listView.setOnFolderClickListener(new ContactPickerSelectListener(this));
		listView.setOnSelectionListener(new ContactPickerBinder(this));
		ArrayList icons = new ArrayList();
		icons.add(R.drawable.ic_list_mail_folder);
		icons.add(R.drawable.contact_default_img);
		listView.setIcons(this, icons);
		findViewById(R.id.ok).setOnClickListener(this);
	}

	void toggleSelection(int position) {
		PickerItem item = (PickerItem) listView.getNodeAt(position);
		// Folders that report themselves not selectable are skipped; contact rows are always
		// toggled.
		if (item.contactType == 2 && !item.isSelectable()) {
			return;
		}
		boolean checked = !listView.isNodeChecked(position);
		listView.setNodeChecked(position, checked);
		for (Object o : items) {
			// Each contact carries its folder's rowId as parentRowId, so only that folder's
			// children take on the new state.
			if (item.contactType == 2 && ((PickerItem) o).parentRowId == item.rowId) {
				((PickerItem) o).selected = checked;
			}
		}
		listView.notifyDataChanged();
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> picked = new ArrayList<String>();
		for (Object o : items) {
			if (o instanceof PickerContact && ((PickerContact) o).selected) {
				PickerContact c = (PickerContact) o;
				// A null display name becomes empty quotes, giving "" <address>.
				picked.add("\"" + (c.displayName == null ? "" : c.displayName) + "\" <" + c.address + ">");
			}
		}
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("email_addr", picked));
		finish();
	}
}
