/*
 * Forwards an item click from the AdapterView to the list view's folder click listener with the
 * same position, then logs it. The row id is ignored.
 */
package com.rentebex.mail.ui.treeview;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class KeyPadItemClickListener implements AdapterView.OnItemClickListener {
  final FolderListView listView; 
  
  KeyPadItemClickListener(FolderListView owner) {
    listView = owner;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    listView.clickListener.onFolderClick(position);
    Log.e("key pad click", "Key pad click"); 
  }
}
