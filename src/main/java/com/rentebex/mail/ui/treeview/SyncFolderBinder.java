/*
 * Binds a row of the sync folder tree. The check box shows the sync flag from the list view's
 * checked state, and the star toggle shows its selected state. Each control gets a new listener
 * that carries the position, so taps reach the tree view for the right node.
 */
package com.rentebex.mail.ui.treeview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import com.rentebex.mail.R;
import com.rentebex.mail.engine.FolderHelper;

class SyncFolderBinder implements ItemBinder {
	
	final SyncFolderTreeView treeView; 

	SyncFolderBinder(SyncFolderTreeView treeView) {
		this.treeView = treeView;
	}
	
	@Override
	public void bindView(int position, View rowView, ViewGroup parent) {

        // Get view handles
        final CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.widget1);
        final ToggleButton star = (ToggleButton) rowView.findViewById(R.id.widget2);

        FolderEntry item = (FolderEntry) treeView.listView.getNodeAt(position);

        // Folders of a type that cannot sync, and type 4, get a hidden check box; INVISIBLE keeps
        // its space, so the star stays in place.
        if (!FolderHelper.isSyncableType(item.folderType) || item.folderType == 4) {
        	checkBox.setVisibility(View.INVISIBLE);
        } else {
        	checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(treeView.listView.isNodeChecked(position));
            checkBox.setOnClickListener(new SyncCheckClickListener(this, position));
        }
        
        // The star is wired up and enabled for every folder, whatever its type.
        star.setOnClickListener(new SyncButtonClickListener(this, position));
        star.setChecked(treeView.listView.isNodeSelected(position));
        star.setEnabled(true);

	}
	
}
