/*
 * Opens the folder at the clicked row by calling UiUtils.openFolder with 2 and that folder's row
 * id, then finishes the owner view.
 */
package com.rentebex.mail.ui.treeview;

import com.rentebex.mail.ui.UiUtils;

class FavoriteFolderClickListener implements FolderClickListener {
  final ChangeFolderFavoriteView owner;
  
  FavoriteFolderClickListener(ChangeFolderFavoriteView owner) {
    this.owner = owner;
  }
  
  @Override
  public void onFolderClick(int row) {
    FolderEntry folder = (FolderEntry)owner.listView.getNodeAt(row);
    UiUtils.openFolder(owner, 2,
        folder.rowId);
    owner.finish();
  }
}
