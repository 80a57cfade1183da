/*
 * A TreeNode that keeps copies of its ids and name in public fields, together with selection, star
 * and icon state.
 */
package com.rentebex.mail.ui.treeview;

/**
 * Tree node carrying a row id, a selection flag and a star flag.
 */
public class FolderNode extends TreeNode {
  public long rowId;
  public long parentRowId;
  public String name2;
  
  public boolean selected;
  public boolean starred;
  
  public int iconIndex;
  
  public FolderNode() {
    this(0, 0, null);
  }
  
  public FolderNode(long id, long parentId, String name) {
    this(id, parentId, name, false);
  }
  
  public FolderNode(long id, long parentId, String name, boolean isChild) {
    this(id, parentId, name, isChild, false);
  }
  
  public FolderNode(long id, long parentId, String name, boolean isChild, boolean isStarred) {
    super(id, parentId, name, isChild);
    this.rowId = id;
    this.parentRowId = parentId;
    this.name2 = name;
    // The fourth constructor argument is passed on to TreeNode and also sets the initial selected
    // state.
    this.selected = isChild;
    // -1 means no icon index has been assigned yet.
    this.iconIndex = -1;
    this.starred = isStarred;
  }
}
