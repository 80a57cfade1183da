/*
 * Binds a row of the folder change tree from the FolderEntry at the position. The entry's unread
 * count appears in a badge only when it is positive, and its starred flag controls the star icon.
 */
package com.rentebex.mail.ui.treeview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.mail.R;

class FolderBadgeBinder implements ItemBinder {

	final ChangeFolderTreeView treeView; 
	
	FolderBadgeBinder(ChangeFolderTreeView treeView) {
		this.treeView = treeView;
	}
	
	@Override
	public void bindView(int position, View rowView, ViewGroup parent) {
        // Get view handles
        final TextView folderNameView = (TextView) rowView
                .findViewById(R.id.widget1);
        final ImageView star = (ImageView) rowView.findViewById(R.id.widget2);
        final TextView badge = (TextView) rowView.findViewById(R.id.badge);

        // 各種情報取得
        FolderEntry item = (FolderEntry) treeView.listView.getNodeAt(position);
        int count = item.unreadCount;

        // For example, a count of 3 shows a badge reading "3", while 0 hides it.
        if (count > 0) {
            // 未読アイテムがあればバッジを表示
            badge.setVisibility(View.VISIBLE);
            badge.setText(String.valueOf(count));
        } else {
            // 隠す
            badge.setVisibility(View.GONE);
        }

          if (item.starred) {
        	  star.setVisibility(View.VISIBLE);
        	  
          } else {
        	  // INVISIBLE, unlike GONE, keeps the star's space, so starred and unstarred rows keep
        	  // the same layout.
        	  star.setVisibility(View.INVISIBLE);
          }
          
	}
	
}
