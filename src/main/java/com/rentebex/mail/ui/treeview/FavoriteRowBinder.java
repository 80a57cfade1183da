/*
 * Adds extra state to a row of the favorite view. The badge shows the folder's unread count and is
 * hidden when the count is zero or below. The widget2 image is set to GONE on every bind, and the
 * title view is looked up but not changed here.
 */
package com.rentebex.mail.ui.treeview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.mail.R;

class FavoriteRowBinder implements ItemBinder {
  final ChangeFolderFavoriteView owner;
  
  FavoriteRowBinder(ChangeFolderFavoriteView owner) {
    this.owner = owner;
  }
  
  @Override
  public void bindView(int position, View row, ViewGroup parent) {
    TextView title = (TextView) row.findViewById(R.id.widget1);
    ImageView button = (ImageView) row.findViewById(R.id.widget2);
    TextView badge = (TextView) row.findViewById(R.id.badge);

    FolderEntry entry = (FolderEntry) owner.listView.getNodeAt(position);
    int count = entry.unreadCount;

    if (count > 0) {
      badge.setVisibility(View.VISIBLE);
      badge.setText(String.valueOf(count));
    } else {
      badge.setVisibility(View.GONE);
    }
    button.setVisibility(View.GONE);
  }
}
