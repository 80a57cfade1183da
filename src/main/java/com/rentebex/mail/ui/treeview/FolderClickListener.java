/*
 * Callback that receives the row position of a clicked folder.
 */
package com.rentebex.mail.ui.treeview;

public interface FolderClickListener {
  public void onFolderClick(int row);
}
