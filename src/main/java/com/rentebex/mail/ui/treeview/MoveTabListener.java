/*
 * Stores the chosen tab as an index on its MoveTabFolderActivity owner, 0 for the tab tagged
 * tab_tree and 1 for tab_favorite. The tag is read from the TabHost, and any other tag stores
 * nothing.
 */
package com.rentebex.mail.ui.treeview;

import android.widget.TabHost;

class MoveTabListener implements TabHost.OnTabChangeListener {
  final TabHost tabHost;
  final MoveTabFolderActivity owner;
  
  MoveTabListener(MoveTabFolderActivity owner, TabHost tabHost) {
    this.tabHost = tabHost;
    this.owner = owner;
  }
  
  @Override
  public void onTabChanged(String tab) {
    if (tabHost.getCurrentTabTag().equals("tab_tree")) {
      owner.saveTabIndex(0);
    } else if (tabHost.getCurrentTabTag().equals("tab_favorite")) {
      owner.saveTabIndex(1);
    }
  }
}
