/*
 * Binds category rows from a cursor to a color swatch and a name label. newView inflates each row
 * once and caches both child views in a tag holder. bindView reuses that holder on every later
 * bind, recycled rows included.
 */
package com.rentebex.mail.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.ui.common.CategoryColorView;

public class CategoryColorCursorAdapter extends ResourceCursorAdapter {

  final CategoryColorSettingsActivity activity;

  public CategoryColorCursorAdapter(final CategoryColorSettingsActivity activity, final Context context,
      final int layout, final Cursor c) {
    super(context, layout, c);
    this.activity = activity;
  }

  @Override
  public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
    final View view = super.newView(context, cursor, parent);

    final CategoryViewHolder holder = new CategoryViewHolder();
    holder.colorView = (CategoryColorView) view.findViewById(R.id.category_color);
    holder.label = (TextView) view.findViewById(R.id.category_name);
    // bindView casts this tag back, so every view it receives must have come from newView.
    view.setTag(holder);

    return view;
  }

  /** {@inheritDoc} */
  @Override
  public void bindView(final View view, final Context context, final Cursor cursor) {
    final CategoryViewHolder holder = (CategoryViewHolder) view.getTag();

    // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks category_color
    // or category_name, so the query feeding this adapter must select both columns.
    final int color = cursor.getInt(cursor.getColumnIndexOrThrow("category_color"));
    final String labelText = cursor.getString(cursor.getColumnIndexOrThrow("category_name"));
    holder.colorView.setColor(color);
    holder.label.setText(labelText);
  }
}
