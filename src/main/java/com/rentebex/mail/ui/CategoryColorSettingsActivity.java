/*
 * Shows each category's name and colour from the category provider, sorted by name, and lets a tap
 * replace the colour. A click opens a list dialog of the FolderColorCache palette in which each
 * row is painted in its colour and shows no text. Choosing a row writes that colour to the tapped
 * category's row by its id, then queries a fresh cursor and swaps it into the adapter so the list
 * shows the change. The activity queries every cursor itself and hands the last one back in
 * onDestroy.
 */
package com.rentebex.mail.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.provider.CategoryInfo;
import com.rentebex.mail.providers.helper.FolderColorCache;

/**
 * Lists the categories with their colours; a click picks a new colour from the palette.
 */
public class CategoryColorSettingsActivity extends ListActivity {
	/**
	 * "_id" is the column a cursor adapter uses for row ids, and it is the id later passed to
	 * setColor.
	 */
	private static final String[] PROJECTION = { "_id", "category_name", "category_color" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new CategoryColorCursorAdapter(this, this, R.layout.category_color_item, query()));
	}

	private Cursor query() {
		return getContentResolver().query(CategoryInfo.CONTENT_URI, PROJECTION, null, null, "category_name");
	}

	/**
	 * Handing null to the adapter drops the cursor it holds before the activity goes away, since
	 * the cursor was not obtained through managedQuery.
	 */
	@Override
	protected void onDestroy() {
		((CategoryColorCursorAdapter) getListAdapter()).changeCursor(null);
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, final long id) {
		// The palette is boxed into Integers because ArrayAdapter needs an object array; getItem
		// later unboxes each value for setBackgroundColor and setColor.
		Integer[] palette = new Integer[FolderColorCache.COLOR_PALETTE.length];
		for (int i = 0; i < palette.length; i++) {
			palette[i] = FolderColorCache.COLOR_PALETTE[i];
		}
		final ArrayAdapter<Integer> colors = new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, palette) {
			@Override
			public View getView(int pos, View convertView, ViewGroup parent) {
				// The default row is a TextView showing the Integer's string form; that text is
				// cleared so only the background colour is visible.
				View row = super.getView(pos, convertView, parent);
				((TextView) row).setText(null);
				row.setBackgroundColor(getItem(pos));
				return row;
			}
		};
		new AlertDialog.Builder(this).setAdapter(colors, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the dialog row index, and it equals the palette index because the
				// adapter keeps the palette's order.
				setColor(id, colors.getItem(which));
			}
		}).show();
	}

	void setColor(long id, int color) {
		ContentValues values = new ContentValues();
		values.put("category_color", color);
		// The row is addressed by appending the list id to the content URI; after the write a new
		// cursor is queried so the list shows the new colour.
		getContentResolver().update(ContentUris.withAppendedId(CategoryInfo.CONTENT_URI, id), values, null, null);
		((CategoryColorCursorAdapter) getListAdapter()).changeCursor(query());
	}
}
