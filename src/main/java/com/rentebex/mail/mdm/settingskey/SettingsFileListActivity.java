/*
 * Lists the files in the settings directory and lets the user import one by tapping it, delete one
 * from a long-press menu, or delete all of them from the options menu. The files list is shared
 * with SettingsFileAdapter, so loadFileList clears and refills it in place, and each change is
 * followed by notifyDataSetChanged. A tap shows a non-cancelable progress dialog and starts
 * ImportSettingsTask.
 */
package com.rentebex.mail.mdm.settingskey;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.common.LockActivity;

import java.io.File;
import java.util.ArrayList;

public class SettingsFileListActivity extends LockActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	private SettingsFileAdapter adapter;
	/**
	 * Raw list of SettingsFileEntry; it must be mutated and never reassigned, because the adapter
	 * holds this same instance.
	 */
	ArrayList files;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(final Bundle savedState) {
		super.onCreate(savedState);
		setContentView(R.layout.settings_file_listactivity);

		setTitle(R.string.settings_import);

		files = new ArrayList();

		adapter = new SettingsFileAdapter(this, this,
				android.R.layout.simple_list_item_single_choice, files);
		listView = (ListView) findViewById(R.id.list);

		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(SettingsFileListActivity.this);
		registerForContextMenu(listView);

		progressDialog = new ProgressDialog(SettingsFileListActivity.this);

		// See if there is an empty view that can be displayed when the list is
		// empty.
		LinearLayout emptyView = (LinearLayout) findViewById(R.id.empty_list);
		if (emptyView != null) {
			listView.setEmptyView(emptyView);
		}
	}

	@Override
	protected void onResume() {
		// Reloading on every resume picks up files exported or removed while the activity was in
		// the background.
		loadFileList(new File(SettingsFileStore.settingsDir()));
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, Menu.NONE + 0, 0, "Delete all");
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case Menu.NONE + 0: {
			// Deletion results are ignored, so any file that could not be removed reappears after
			// the reload.
			for (SettingsFileEntry file : (ArrayList<SettingsFileEntry>) files) {
				file.file.delete();
			}
			loadFileList(new File(SettingsFileStore.settingsDir()));
			adapter.notifyDataSetChanged();
		}
			break;

		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Called on ImportSettingsTask's worker thread with the tapped position; it reads the whole
	 * file as text and returns SettingsImporter's result, where a positive value counts as
	 * success.
	 */
	int importSettings(int idx) {
		int result = -1;
		SettingsFileEntry file = (SettingsFileEntry) files.get(idx);
		result = new SettingsImporter().importSettings(this,
				SettingsFileStore.readFile(file.file));
		return result;
	}

	/**
	 * Directories inside the folder are listed too, in whatever order listFiles gives; a missing
	 * or non-directory path leaves the list empty and returns false.
	 */
	private boolean loadFileList(File dir) {
		boolean result = false;
		files.clear();
		File[] fs = null;
		if (dir.isDirectory()) {
			fs = dir.listFiles();
		}
		if (null != fs) {
			for (File f : fs) {
				SettingsFileEntry entry = new SettingsFileEntry();
				entry.displayName = f.getName();
				entry.file = f;
				files.add(entry);
			}
			if (!files.isEmpty())
				result = true;
		}
		return result;
	};

	/**
	 * Id 1 keeps the context-menu delete apart from the options menu's "Delete all" item, which
	 * has id 0.
	 */
	private final int DELETE_ITEM = Menu.NONE + 1;
	private int selectedPosition = -1;

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View view,
			final ContextMenu.ContextMenuInfo contextMenuInfo) {
		super.onCreateContextMenu(menu, view, contextMenuInfo);
		final AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
		selectedPosition = menuInfo.position;
		menu.add(Menu.NONE, DELETE_ITEM, 0, R.string.delete_title);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem aItem) {
		switch (aItem.getItemId()) {
		case DELETE_ITEM: {
			// selectedPosition stays -1 until onCreateContextMenu records a long-pressed row.
			if (selectedPosition != -1) {
				SettingsFileEntry f = (SettingsFileEntry) files
						.get(selectedPosition);
				f.file.delete();
				loadFileList(new File(SettingsFileStore.settingsDir()));
				adapter.notifyDataSetChanged();
			}
		}
			break;

		}

		return super.onContextItemSelected(aItem);
	}

	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.settings_import));
		progressDialog.show();
		ImportSettingsTask settingsImporter = new ImportSettingsTask(this);
		// doImport reads only the first element, so the two nulls are padding.
		settingsImporter.execute(new Integer[] { position, null, null });
	}
}
