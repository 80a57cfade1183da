/*
 * A PickerItem that adds a display name and an address and keeps its ContactPickerTreeUI owner in
 * a second field.
 */
package com.rentebex.mail.ui.treeview;

public class PickerContact extends PickerItem {
  public String displayName;
  public String address;
  final ContactPickerTreeUI owner2;
  
  public PickerContact(ContactPickerTreeUI owner, long rowId, long parentRowId, String name) {
    super(owner, rowId, parentRowId, name);
    owner2 = owner;
  }
}
