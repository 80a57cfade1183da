/*
 * Renders each picker row as a name, one email address and a checkbox that is hidden in single
 * selection. The picker's accessMode picks the cursor shape: 0 reads the columns named by the
 * picker's contact accessor, and any other value reads file_as and email1 to email3. newView
 * caches the child views in a holder, and bindView fills them, building the email text in a shared
 * buffer.
 */
package com.rentebex.mail.ui;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.mail.R;

/**
 * Cursor adapter for the contact picker list.
 */
class ContactPickerCursorAdapter extends ResourceCursorAdapter {

  /**
   * One builder reused across binds instead of a new one per row; bindView empties it first.
   */
  private StringBuffer buffer = new StringBuffer(64);

  private boolean hideCheckBoxes;

  final ContactPicker picker;

  public ContactPickerCursorAdapter(final ContactPicker picker, final Context context, final int layout,
      final Cursor c) {
    super(context, layout, c);
    this.picker = picker;
    // Read once at construction, so a later change of selection mode is not reflected in checkbox
    // visibility.
    this.hideCheckBoxes = picker.isSingleSelection();
  }

  @Override
  public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
    final View view = super.newView(context, cursor, parent);

    final ContactViewHolder holder = new ContactViewHolder();
    holder.nameView = (TextView) view.findViewById(R.id.contact_name);
    holder.emailView = (TextView) view.findViewById(R.id.contact_email);
    holder.checkBox = (CheckBox) view.findViewById(R.id.CheckBox);
    view.setTag(holder);

    return view;
  }

  /** {@inheritDoc} */
  @Override
  public void bindView(final View view, final Context context, final Cursor cursor) {
    final ContactViewHolder holder = (ContactViewHolder) view.getTag();

    // Clears the previous row's address; without this, addresses would pile up from row to row.
    this.buffer.delete(0, this.buffer.length());
    String name = null;
    if (this.picker.accessMode == 0) {
      // Without an accessor the name stays null and the email empty, so the row shows the unknown
      // name placeholder.
      if (this.picker.contactAccessor != null) {
        name = cursor.getString(cursor.getColumnIndexOrThrow(this.picker.contactAccessor.getNameColumn()));
      }
    } else {
      name = cursor.getString(cursor.getColumnIndexOrThrow("file_as"));
    }

    if (!TextUtils.isEmpty(name)) {
      holder.nameView.setText(name);
    } else {
      holder.nameView.setText(this.picker.getText(android.R.string.unknownName));
    }

    if (this.hideCheckBoxes) {
      holder.checkBox.setVisibility(View.GONE);
    } else {
      holder.checkBox.setVisibility(View.VISIBLE);
    }

    appendEmailAddress(cursor);
    holder.emailView.setText(this.buffer.toString());
  }

  /**
   * Method to add email address to the buffer.
   *
   * @param c
   *            The cursor to query from
   */
  private void appendEmailAddress(final Cursor c) {
    String email = null;
    if (this.picker.accessMode == 0) {
      if (this.picker.contactAccessor != null) {
        email = c.getString(c.getColumnIndexOrThrow(this.picker.contactAccessor.getEmailColumn()));
        if (!TextUtils.isEmpty(email)) {
          this.buffer.append(email);
        }
      }
    } else {
      email = c.getString(c.getColumnIndexOrThrow("email1"));
      if (!TextUtils.isEmpty(email)) {
        this.buffer.append(email);
      } else {
        email = c.getString(c.getColumnIndexOrThrow("email2"));
        if (!TextUtils.isEmpty(email)) {
          this.buffer.append(email);
        } else {
          email = c.getString(c.getColumnIndexOrThrow("email3"));
          if (!TextUtils.isEmpty(email)) {
            this.buffer.append(email);
          }
        }
      }
    }
  }
}
