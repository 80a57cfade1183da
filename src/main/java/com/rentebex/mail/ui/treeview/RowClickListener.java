package com.rentebex.mail.ui.treeview;

import android.view.View;

/**
 * Handler of the click event of the row body.
 *
 */
class RowClickListener implements View.OnClickListener {
  final FolderTreeAdapter parentAdapter;
  final int position;
  
  RowClickListener(FolderTreeAdapter adapter, int position) {
    this.parentAdapter = adapter;
    this.position = position;
  }
  
  @Override
  public void onClick(View v) {
    // Reads the list's click listener when the click happens, so a listener replaced after binding
    // still gets it.
    parentAdapter.listView.clickListener.onFolderClick(position);
  }
}
