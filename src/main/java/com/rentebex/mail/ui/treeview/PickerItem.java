package com.rentebex.mail.ui.treeview;

public class PickerItem extends FolderNode {
  public int groupId;
  public int contactType;
  public String email;
  public int matchCount;
  final ContactPickerTreeUI owner;
  
  public PickerItem(ContactPickerTreeUI owner, long rowId, long parentRowId, String name) {
    super(rowId, parentRowId, name);
    this.owner = owner;
  }

  /** A folder is selectable when it holds a contact with a mail address. */
  public boolean isSelectable() {
    // A matchCount of zero or below makes the item unselectable.
    return matchCount > 0;
  }
}
