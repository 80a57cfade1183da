/*
 * Each tab is an embedded activity that receives the caller's FILTER_CLAUSE extra unchanged. The
 * tab shown first is restored from the folder_tab_idx preference, which defaults to 0, the tree.
 * ChangeTabListener is attached only after that restore, so restoring the tab is not handled as a
 * user change, and saveTabIndex writes the index back.
 */
package com.rentebex.mail.ui.treeview;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TabHost;

import com.rentebex.mail.R;

/**
 * Tabs of the mail folder tree and the starred folders, for choosing the folder to show; the last
 * tab used is kept in folder_tab_idx.
 */
public class ChangeTabFolderActivity extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added to the window, so this
		// comes before the tabs are built.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setTitle(R.string.menu_folders);

		String filter = getIntent().getStringExtra("FILTER_CLAUSE");
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("tab_tree")
				.setIndicator(getString(R.string.folder_tab_tree), getResources().getDrawable(R.drawable.folder_tab_tree_selector))
				.setContent(new Intent(this, ChangeFolderTreeView.class).putExtra("FILTER_CLAUSE", filter)));
		tabHost.addTab(tabHost.newTabSpec("tab_favorite")
				.setIndicator(getString(R.string.folder_tab_favorite), getResources().getDrawable(R.drawable.folder_tab_favorite_selector))
				.setContent(new Intent(this, ChangeFolderFavoriteView.class).putExtra("FILTER_CLAUSE", filter)));
		// Index 0 is the tree tab and 1 the favorites tab, following the order of the addTab
		// calls.
		tabHost.setCurrentTab(PreferenceManager.getDefaultSharedPreferences(this).getInt("folder_tab_idx", 0));
		tabHost.setOnTabChangedListener(new ChangeTabListener(this, tabHost));
	}

	final void saveTabIndex(int idx) {
		// commit writes synchronously; the value is read again the next time this screen opens.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("folder_tab_idx", idx).commit();
	}
}
