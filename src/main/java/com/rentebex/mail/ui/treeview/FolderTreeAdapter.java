/*
 * Renders each visible folder row of a FolderListView. getView inflates a row or reuses one and
 * caches its child views in a FolderViewHolder. bindRow then sets the name, indent, expand icon
 * and folder icon from the node and the list view's settings. getView attaches fresh listeners for
 * the row body and the expand icon, and last lets the list view's selectionListener add its own
 * bindings. The selected and starred accessors read and write flags on the FolderNode at a visible
 * position.
 */
package com.rentebex.mail.ui.treeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.mail.R;

class FolderTreeAdapter extends BaseFolderAdapter {
  final FolderListView listView; 
  
  public FolderTreeAdapter(FolderListView listView,
      Context context, int resourceId, FolderNode root) {
    super(context, resourceId, root);
    this.listView = listView;
  }
  
  @Override
  public View getView(int position, View v, ViewGroup parent) {
    FolderViewHolder holder;

    // reuse the convertView when there is one; only inflate a new row
    // when no view is passed in
    if (null == v) {
      // With no item layout configured there is nothing to inflate, so null is returned.
      if (listView.itemLayoutId == -1) {
        return null;
      } else {
        v = LayoutInflater.from(context).inflate(
            listView.itemLayoutId, null);
        holder = new FolderViewHolder();
        holder.expandIcon = (ImageView) v
            .findViewById(R.id.ic_expand);

        holder.nameView = (TextView) v
            .findViewById(R.id.folder_name);
        holder.folderIcon = (ImageView) v
            .findViewById(R.id.ic_folder);
        if (listView.choiceMode == AbsListView.CHOICE_MODE_NONE) {
          v.setFocusable(false);
        }
        holder.extraView = listView.inflatePanel(v, context,
            listView.packageName,
            listView.subItemLayoutId);

        // The extra panel is shown only when the list view holds panel views.
        if (listView.panelViews.size() != 0) {
          holder.extraView.setVisibility(View.VISIBLE);
        } else {
          holder.extraView.setVisibility(View.GONE);
        }
        v.setTag(holder);
      }
    }
    if (listView.paddingPx != 0) {
      v.setMinimumHeight(listView.paddingPx);
    }
    holder = (FolderViewHolder) v.getTag();
    bindRow(v, position, holder, (FolderNode) getItem(position));

    // set onclick listener for each individual item
    v.setOnClickListener(new RowClickListener(this,  position));

    // Both listeners are created again on every bind because a recycled row may now show a
    // different position.
    holder.expandIcon.setOnClickListener(new ExpandClickListener(
        this, position));
    
    // The selection binder runs after bindRow, so its view changes take precedence.
    listView.selectionListener.bindView(position, v, parent);
    return v;
  }
  
  protected void bindRow(View r, int position, FolderViewHolder holder,
      FolderNode node) {
    holder.nameView.setText(node.toString());
    // With the indicator shown, the expand icon is hidden and a fixed 10-pixel left padding
    // replaces the depth indent.
    if (listView.indicatorShown == true) {
      holder.expandIcon.setVisibility(View.GONE);
      r.setPadding(10, r.getPaddingTop(), 0, 0);
    } else if (!(node.hasChildren())) {
      // For a leaf, GONE removes the icon's space only for touch-enabled rows that have a parent
      // id. Otherwise INVISIBLE keeps the space so the leaf's name lines up with sibling rows that
      // show an icon.
      if (listView.touchEnabled == true
          && node.getParentId() != 0) {
        holder.expandIcon.setVisibility(View.GONE);
      } else {
        holder.expandIcon.setVisibility(View.INVISIBLE);
      }
      // indent the row by its depth in the tree
      r.setPadding((node.getDepth() - 1)
          * listView.indentWidth, r
          .getPaddingTop(), 0, 0);
    } else if (node.isExpanded()) {
      // Every non-indicator branch indents by (depth - 1) times indentWidth. For example, depth 3
      // with an indentWidth of 24 gives 48 pixels, and depth 1 gives none.
      holder.expandIcon.setVisibility(View.VISIBLE);
      holder.expandIcon
          .setImageResource(R.drawable.ic_folder_collapse);
      // indent the row by its depth in the tree
      r.setPadding((node.getDepth() - 1)
          * listView.indentWidth, r
          .getPaddingTop(), 0, 0);
    } else {
      holder.expandIcon.setVisibility(View.VISIBLE);
      holder.expandIcon
          .setImageResource(R.drawable.ic_folder_expand);
      // indent the row by its depth in the tree
      r.setPadding((node.getDepth() - 1)
          * listView.indentWidth, r
          .getPaddingTop(), 0, 0);
    }
    // The folder icon appears only while dividerVisible is false, and even then not for
    // touch-enabled rows that have a parent id.
    if (!listView.dividerVisible) {
      if (listView.touchEnabled == true
          && node.getParentId() != 0) {
        holder.folderIcon.setVisibility(View.GONE);
      } else {
        holder.folderIcon.setVisibility(View.VISIBLE);
        if (listView.icons != null && !listView.icons.isEmpty()) {
          FolderNode node2 = (FolderNode) getItem(position);
          // The drawable is picked from listView.icons by the node's iconIndex. mutate gives it
          // its own state, so setting the alpha to fully opaque does not change other users of the
          // same drawable.
          Drawable iconDraw = (Drawable) listView.icons
              .get(node2.iconIndex);
          iconDraw.mutate().setAlpha(255);
          holder.folderIcon.setImageDrawable(iconDraw);
        }
      }
    } else {
      holder.folderIcon.setVisibility(View.GONE);
    }
  }
  
  /**
   * These accessors work on the visible position, so they act on whichever node the row currently
   * shows.
   */
  public void setItemSelected(int position, boolean checked) {
    FolderNode folder = (FolderNode)getItem(position);
    folder.selected = checked;
  }
  
  public boolean isItemSelected(int position) {
    FolderNode folder = (FolderNode)getItem(position);
    return folder.selected;
  }
  
  public void setItemStarred(int position, boolean checked) {
    FolderNode folder = (FolderNode)getItem(position);
    folder.starred = checked;
  }
  
  public boolean isItemStarred(int position) {
    FolderNode folder = (FolderNode)getItem(position);
    return folder.starred;
  }
  
}
