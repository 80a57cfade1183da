/*
 * Adapts the activity's SettingsFileEntry list to rows that show each entry's displayName, reading
 * entries from activity.files, the same list instance passed to the constructor.
 */
package com.rentebex.mail.mdm.settingskey;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SettingsFileAdapter extends ArrayAdapter {
	final SettingsFileListActivity activity;

	public SettingsFileAdapter(final SettingsFileListActivity activity,
			final Context context, final int textViewResourceId, final List objects) {
		super(context, textViewResourceId, objects);
		this.activity = activity;
	}

	/**
	 * Inflates simple_list_item_1 only for a view that is not being reused, and stores a holder in
	 * its tag. The text is set on every call because a reused view still shows an earlier row.
	 * With files null, it falls back to ArrayAdapter's own rendering.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (this.activity.files != null) {
			if (view == null) {
				view = activity.getLayoutInflater().inflate(
						android.R.layout.simple_list_item_1, parent, false);
				final FileRowHolder holder = new FileRowHolder();
				holder.text = (TextView) view.findViewById(android.R.id.text1);

				view.setTag(holder);
			}

			final FileRowHolder holder = (FileRowHolder) view.getTag();
			final SettingsFileEntry entry = (SettingsFileEntry) activity.files.get(position);

			holder.text.setText(entry.displayName);

		} else {
			view = super.getView(position, view, parent);
		}
		return view;
	}
}
