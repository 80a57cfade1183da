/*
 * Binds a row of the favourite folder list used when moving mail. It reads the FolderEntry at the
 * position, shows its unread count as a badge when the count is positive, and always hides the
 * star.
 */
package com.rentebex.mail.ui.treeview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.mail.R;

class FavoriteFolderBinder implements ItemBinder {

	final MoveMailFolderFavoriteView treeView; 
	
	FavoriteFolderBinder(MoveMailFolderFavoriteView treeView) {
		this.treeView = treeView;
	}

	@Override
	public void bindView(int position, View rowView, ViewGroup parent) {
        final TextView folderNameView = (TextView) rowView.findViewById(R.id.widget1);
        final ImageView star = (ImageView) rowView.findViewById(R.id.widget2);
        final TextView badge = (TextView) rowView.findViewById(R.id.badge);
        FolderEntry item = (FolderEntry) treeView.listView.getNodeAt(position);
        int count = item.unreadCount;

        // A count of zero or below hides the badge entirely.
        if (count > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(String.valueOf(count));
        } else {
            badge.setVisibility(View.GONE);
        }

          // This list never shows the star, whatever the entry's starred flag says.
          star.setVisibility(View.GONE);
	}

}
