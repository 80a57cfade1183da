package com.rentebex.mail.ui.treeview;

import android.view.View;

/**
 * Handler of the click event of the expand icon.
 *
 */
class ExpandClickListener implements View.OnClickListener {
  final FolderTreeAdapter parentAdapter;
  /**
   * Fixed at bind time. getView makes a new listener on every bind, so the position follows the
   * row.
   */
  final int position;
  
  ExpandClickListener(FolderTreeAdapter adapter, int position) {
    this.parentAdapter = adapter;
    this.position = position;
  }
  
  @Override
  public void onClick(View v) {
    parentAdapter.toggleExpand(position);
  }
}
