/*
 * Hosts the move-to-folder choice as two tabs, a tree view and a favorite view. Each tab activity
 * receives the same filter, folder row id and shared-data bundle from this activity's intent. The
 * last selected tab index is stored in the default shared preferences under folder_tab_idx,
 * restored on create, and written by MoveTabListener whenever the tab changes.
 */
package com.rentebex.mail.ui.treeview;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.TabHost;

import com.rentebex.mail.R;

public class MoveTabFolderActivity extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before any tab content is added, as Android requires.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setTitle(R.string.move_to_folder);

		String filter = getIntent().getStringExtra("FILTER_CLAUSE");
		long rowId = getIntent().getLongExtra("FolderRowId", -1);

		// Both intents must carry the same extras so that either tab can check the source folder
		// and pass the shared bundle back.
		Intent treeActivity = new Intent(this, MoveMailFolderTreeView.class);
		treeActivity.putExtra("FILTER_CLAUSE", filter);
		treeActivity.putExtra("FolderRowId", rowId);
		treeActivity.putExtra("KEY_SHARED_DATA", getIntent()
				.getBundleExtra("KEY_SHARED_DATA"));

		Intent favoriteActivity = new Intent(this,
				MoveMailFolderFavoriteView.class);
		favoriteActivity.putExtra("FILTER_CLAUSE", filter);
		favoriteActivity.putExtra("FolderRowId", rowId);
		favoriteActivity.putExtra("KEY_SHARED_DATA", getIntent()
				.getBundleExtra("KEY_SHARED_DATA"));
		TabHost tabHost = getTabHost();

		tabHost.addTab(tabHost
				.newTabSpec("tab_tree")
				.setIndicator(getString(R.string.folder_tab_tree),
						getResources().getDrawable(
								R.drawable.folder_tab_tree_selector))
				.setContent(treeActivity));

		tabHost.addTab(tabHost
				.newTabSpec("tab_favorite")
				.setIndicator(getString(R.string.folder_tab_favorite),
						getResources().getDrawable(
								R.drawable.folder_tab_favorite_selector))
				.setContent(favoriteActivity));

		// A first run with no stored index opens tab 0, the tree tab.
		tabHost.setCurrentTab(getSavedTabIndex());

		// The listener is attached only after the saved tab has been restored, so restoring the
		// tab does not write the index back.
		tabHost.setOnTabChangedListener(new MoveTabListener(this, tabHost));
	}

	private int getSavedTabIndex() {

		return PreferenceManager.getDefaultSharedPreferences(this).getInt(
				"folder_tab_idx", 0);
	}

	final void saveTabIndex(int idx) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this)
				.edit();
		edit.putInt("folder_tab_idx", idx);
		// commit writes the preference synchronously before returning.
		edit.commit();
	}
}
