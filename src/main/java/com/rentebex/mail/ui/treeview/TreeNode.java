/*
 * A node of a simple in-memory tree with an id, parent id, name, expanded flag and depth. addChild
 * links a child and sets its depth one below this node, so depths are only right when the tree is
 * built from the top down. The adapters use hasChildren, isExpanded, toggleExpanded and getDepth
 * to decide which rows to show.
 */
package com.rentebex.mail.ui.treeview;

import java.util.Collection;
import java.util.LinkedList;

public class TreeNode {
  private long id;

  private String name;

  private boolean hasChildren;

  private boolean expanded;

  private boolean isChild;

  private int depth;

  private LinkedList children;

  private long parentId;

  private Object tag;

  public TreeNode() {
    this(0, null);
  }

  public TreeNode(long id, String name) {
    this(id, 0, name, false);
  }

  public TreeNode(long id, long parentId, String name) {
    this(id, parentId, name, false);
  }

  public TreeNode(long id, long parentId, String name, boolean flag) {
    this.id = id;
    this.name = name;
    hasChildren = false;
    // New nodes start expanded, so a freshly built tree shows every level.
    expanded = true;
    isChild = false;
    depth = 0;
    children = null;
    this.parentId = parentId;
  }

  public void addChild(TreeNode treenode) {
    if (children == null)
      children = new LinkedList();
    children.add(treenode);
    hasChildren = true;
    treenode.isChild = true;
    // The child's depth is copied from this node's depth at the moment of adding and is not
    // updated later.
    treenode.depth = depth + 1;
  }

  public void clearChildren() {
    if (children != null) {
      children.clear();
      children = null;
    }
  }

  @Override
  public String toString() {
    return name != null ? name : "";
  }

  public long getId() {
    return id;
  }

  public long getParentId() {
    return parentId;
  }

  public boolean hasChildren() {
    return hasChildren;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public void setExpanded(boolean flag) {
    expanded = flag;
  }

  /**
   * A node without children never changes state and returns false, and callers use that return to
   * skip any row changes.
   */
  public boolean toggleExpanded() {
    if (hasChildren) {
      expanded = !expanded;
      return true;
    } else {
      return false;
    }
  }

  public int getDepth() {
    return depth;
  }

  /**
   * Returns null until a child has been added, so callers check hasChildren first.
   */
  public Collection getChildren() {
    return children;
  }

  public void setTag(Object obj) {
    tag = obj;
  }

}
