/*
 * A folder node that also carries message, unread and pending counts, a folder type and a sort
 * order, plus the FolderTreeUI that owns it.
 */
package com.rentebex.mail.ui.treeview;

public class FolderEntry extends FolderNode {
  public int messageCount;
  public int folderType;
  public int unreadCount;
  public int pendingCount;
  public int sortOrder;
  final FolderTreeUI owner;
  
  public FolderEntry(FolderTreeUI owner, long rowId, long parentRowId, String name) {
    super(rowId, parentRowId, name);
    this.owner = owner;
  }
}
