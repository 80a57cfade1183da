/*
 * Flattens a tree of TreeNode objects into the row list that an Android list adapter shows. The
 * constructor fills visibleItems by walking down from the root's children and putting each
 * expanded node's children right after it. toggleExpand, expandItem and collapseItem then insert
 * or remove rows around one position, using node depth to find the subtree, and notify the list.
 * getCount, getItem and getItemId read visibleItems; within this class, allItems is built the same
 * way and only getItemAt and getFullCount read it.
 */
package com.rentebex.mail.ui.treeview;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Iterator;
import java.util.Vector;

public abstract class BaseFolderAdapter extends BaseAdapter {
	public static final String TAG = BaseFolderAdapter.class.getName();
	protected Context context;
	protected int resourceId;
	private TreeNode root;
	protected Vector visibleItems;
	protected Vector allItems;

	public BaseFolderAdapter(Context context, int resId,
			TreeNode root) {
		this.root = root;
		this.context = context;
		this.resourceId = resId;
		visibleItems = new Vector();
		allItems = new Vector();

		buildItems();
	}

	public Object getItemAt(int position) {
		// Positions past the last index give null instead of throwing.
		if (allItems.size() - 1 < position) {
			return null;
		} else {
			return allItems.get(position);
		}
	}

	public int getFullCount() {
		return allItems.size();
	}

	private void buildItems() {
		allItems.addAll(root.getChildren());
		// The list grows while it is walked, so inserted children are visited in turn and their
		// own expanded children land after them, which gives depth-first order.
		for (int i = 0; i < allItems.size(); i++) {
			TreeNode node = (TreeNode) allItems.get(i);
			if (node.hasChildren() && node.isExpanded()) {
				allItems.addAll(i + 1, node.getChildren());
			}
		}

		visibleItems.addAll(root.getChildren());
		for (int i = 0; i < visibleItems.size(); i++) {
			TreeNode node = (TreeNode) visibleItems.get(i);
			if (node.hasChildren() && node.isExpanded()) {
				visibleItems.addAll(i + 1, node.getChildren());
			}
		}
	}

	public void toggleExpand(int position) {
		TreeNode node = (TreeNode) visibleItems.get(position);
		// toggleExpanded returns false for a node without children, so a leaf changes nothing and
		// triggers no notify.
		if (!node.toggleExpanded()) {
			return;
		}
		int depth = node.getDepth();
		if (node.isExpanded()) {
			// insert the children of every expanded node of the subtree
			do {
				if (node.hasChildren() && node.isExpanded()) {
					visibleItems.addAll(position + 1, node.getChildren());
				}
				// Stepping onto the rows just inserted lets nested expanded nodes add their
				// children too. The walk stops at the first row that is no deeper than the toggled
				// node, or at the end of the list.
				position++;
				if (position >= visibleItems.size()) {
					break;
				}
				node = (TreeNode) visibleItems.get(position);
			} while (node.getDepth() > depth);
		} else {
			int next = position + 1;
			// Removing at the same index shifts the following row into it, so every deeper row
			// after the node is dropped until a sibling or a shallower row appears.
			while (next < visibleItems.size()
					&& ((TreeNode) visibleItems.get(next)).getDepth() > depth) {
				visibleItems.remove(next);
			}
		}

		notifyDataSetChanged();
	}

	public void collapseItem(int position) {
		TreeNode node = (TreeNode) visibleItems.get(position);
		// A node that is already collapsed, or a leaf, returns without touching the list or
		// notifying.
		if (!node.isExpanded() || !node.toggleExpanded()) {
			return;
		}
		int depth = node.getDepth();
		int next = position + 1;
		while (next < visibleItems.size()
				&& ((TreeNode) visibleItems.get(next)).getDepth() > depth) {
			visibleItems.remove(next);
		}

		notifyDataSetChanged();
	}

	public void expandItem(int position) {
		TreeNode treenode = (TreeNode) visibleItems.get(position);
		// Example: a node at position 2 and depth 1, whose children are A (depth 2, expanded, with
		// child A1) and B. A and B are inserted at 3, then A1 at 4. The walk passes B at 5 and
		// stops at the next depth-1 row.
		if (treenode.isExpanded() || !treenode.toggleExpanded()) {
			return;
		}
		int depth = treenode.getDepth();
		if (treenode.isExpanded()) {
			do {
				if (treenode.hasChildren() && treenode.isExpanded()) {
					visibleItems.addAll(position + 1, treenode.getChildren());
				}
				position++;
				if (position >= visibleItems.size()) {
					break;
				}
				treenode = (TreeNode) visibleItems.get(position);
			} while (treenode.getDepth() > depth);
		}
		notifyDataSetChanged();
	}

	public boolean hasChildren(int position) {
		TreeNode node = (TreeNode) visibleItems.get(position);
		return node.hasChildren();
	}

	public void toggleAll() {
		int count = getCount();
		// Toggling from the last row back to the first keeps the positions of rows not yet
		// visited, because rows are only inserted or removed after the current index.
		for (int i = count; i > 0; i--) {
			toggleExpand(i - 1);
		}
	}

	@Override
	public int getCount() {
		return visibleItems.size();
	}

	@Override
	public Object getItem(int position) {
		if (visibleItems.size() - 1 < position) {
			return null;
		} else {
			return visibleItems.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// The row id is the TreeNode's own id.
		return ((TreeNode) visibleItems.get(position)).getId();
	}

	/*
	 * look for position of an item in the tree by its id
	 */
	public int findPositionById(long id) {
		// When no visible node has the id, 0 is returned, which is the same as a match on the
		// first row.
		boolean flag = false;
		int i = 0;
		for (Iterator iterator = visibleItems.iterator(); iterator.hasNext();) {
			TreeNode treeNode = (TreeNode) iterator.next();
			if (treeNode.getId() != id) {
				i++;
			} else {
				flag = true;
				break;
			}
		}
		if (flag) {
			return i;
		}
		return 0;
	}
}
